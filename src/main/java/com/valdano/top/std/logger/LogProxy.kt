package com.valdano.top.std.logger

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Dispatches messages to all targets in order on a single background thread.
 */
class LogProxy(
    var targets: List<LogTarget>
) {
    private var queue: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "com.wm.logger.proxy")
    }

    fun push(message: LogMessage) {
        // There is one task per target on a single thread, so targets get each message in list
        // order and messages arrive in push order.
        targets.forEach { target ->
            queue.submit {
                target.dispatch(message)
            }
        }
    }
}
