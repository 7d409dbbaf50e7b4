package com.velnodex.admanagement.util;

import android.util.Log;

import com.velnodex.admanagement.Constant;

/**
 * Static logging facade over android.util.Log that splits long messages into logcat-sized chunks.
 * Debug and info output is gated by a category bitmask; warnings and errors always log.
 */
public final class YoLog {
    /**
     * Debugging purposes, debug logging: SDK actions specifically related to playback
     */
    public static final int DEBUG_PLAYBACK = 1;
    /**
     * Debugging purposes, debug logging: SDK actions specifically related to object lifecycles
     */
    public static final int DEBUG_LIFECYCLE = 1 << 1;
    /**
     * Debugging purposes, debug logging: SDK action specifically related to nonlinear & overlay ad polling
     */
    public static final int DEBUG_POLLING = 1 << 2;
    /**
     * Debugging purposes, debug logging: SDK actions specifically related to firing tracking/impression reports
     */
    public static final int DEBUG_REPORTS = 1 << 3;
    /**
     * Debugging purposes, debug logging: SDK actions specifically related to adapter state machines
     */
    public static final int DEBUG_STATE_MACHINE = 1 << 4;
    /**
     * Debugging purposes, debug logging: SDK actions specifically related to http requests
     */
    public static final int DEBUG_HTTP_REQUESTS = 1 << 5;
    /**
     * Debugging purposes, debug logging: SDK actions specifically related to parsing responses
     */
    public static final int DEBUG_PARSING = 1 << 6;
    /**
     * Debugging purposes, debug logging: SDK actions specifically related to validating data
     */
    public static final int DEBUG_VALIDATION = 1 << 7;
    /**
     * Debugging purposes, debug logging: Log all SDK actions
     */
    public static final int DEBUG_ALL = Integer.MAX_VALUE;
    /**
     * Maximum number of characters written in a single log entry.
     */
    private static final int MAX_LOG_LENGTH = 4000;
    /**
     * Bitmask of enabled DEBUG_* categories. The default of 0 suppresses every d(), i() and
     * trace() call.
     */
    private static int mDebugFlags = 0;

    private YoLog() {
        // Disable default constructor
    }

    public static void setDebugFlags(int flags) {
        mDebugFlags = flags;
    }

    public static int getDebugFlags() {
        return mDebugFlags;
    }

    public static void d(final int debugFlags, final String tag, String message) {
        // Any shared bit enables the call. The test is "> 0", so a category using the sign bit
        // would never match; DEBUG_ALL is Integer.MAX_VALUE and leaves that bit clear.
        if ((debugFlags & mDebugFlags) > 0) {
            log(message, new LogCallback() {
                @Override
                public void log(final String message) {
                    Log.d(tag, message);
                }
            });
        }
    }

    /**
     * Errors and warnings take no category and ignore mDebugFlags.
     */
    public static void e(final String tag, String message) {
        log(message, new LogCallback() {
            @Override
            public void log(final String message) {
                Log.e(tag, message);
            }

        });
    }

    public static void e(final String tag, String message, final Throwable throwable) {
        log(message, throwable, new LogCallback() {
            @Override
            public void log(final String message) {
                // The stack trace is already in the text, so each chunk is logged without it.
                Log.e(tag, message);
            }
        });
    }

    public static void i(final int debugFlags, final String tag, String message) {
        if ((debugFlags & mDebugFlags) > 0) {
            log(message, new LogCallback() {
                @Override
                public void log(final String message) {
                    Log.i(tag, message);
                }
            });
        }
    }

    public static void w(final String tag, String message) {
        log(message, new LogCallback() {
            @Override
            public void log(final String message) {
                Log.w(tag, message);
            }
        });
    }

    public static void w(final String tag, String message, final Throwable throwable) {
        log(message, throwable, new LogCallback() {
            @Override
            public void log(final String message) {
                Log.w(tag, message);
            }
        });
    }

    public static void trace(String message) {
        // Only appears when DEBUG_VALIDATION is enabled.
        d(DEBUG_VALIDATION, Constant.getLogTag(2), "[" + System.currentTimeMillis() + "][YoSDK:" + message + "]");
    }

    /**
     * Android limits the log message size so logs over that limit get split into smaller parts that can be displayed by
     * android logcat.
     */
    private static void log(String message, final LogCallback callback) {
        // If there is no message log "null" and return.
        if (message == null) {
            callback.log("null");
            return;
        }
        int i = 0;
        // This is a do-while so that an empty message still logs one empty entry.
        do {
            // Calculate the end of the message we want to log.
            int end = i + MAX_LOG_LENGTH;
            // If the end goes past the string, pick up the rest of the string.
            if (end > message.length()) {
                // A remainder of exactly 4000 chars takes the else branch and may still be split
                // at a newline.
                end = message.length();
            } else {
                // Prefer to split at the last new line within this chunk.
                int next = message.substring(i, end).lastIndexOf('\n');
                // A newline at chunk offset 0 still gives end = i + 1, so every pass advances. For
                // example, 5000 chars with a newline at 2999 gives 0..3000 and 3000..5000. Without
                // a newline the chunks are 4000 and 1000.
                if (next != -1) {
                    // Add 1 to include the new line in the message.
                    end = i + next + 1;
                }
            }
            // Log the section of the current message.
            callback.log(message.substring(i, end));
            // Set the i to the end of the current message.
            i = end;
            // Continue until "i" is the end of the message.
        } while (i < message.length());
    }

    private static void log(String message, Throwable throwable, final LogCallback callback) {
        // If the throwable is null we can just call the log (String,LogCallback) method.
        if (throwable == null) {
            log(message, callback);
        }
        // If there is a message add it in front of the stacktrace.
        else if (message != null) {
            log(message + "\n" + Log.getStackTraceString(throwable), callback);
        }
        // If there is no message just print the stacktrace.
        else {
            // With a null message, only the stack trace is logged.
            log(Log.getStackTraceString(throwable), callback);
        }
    }

    /**
     * Lets the chunking code stay independent of the Log level and the tag.
     */
    private interface LogCallback {
        void log(final String message);
    }
}
