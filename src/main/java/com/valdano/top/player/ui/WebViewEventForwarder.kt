/*
 * Turns raw player event maps into JSON and hands them to the page in the WebView by calling
 * window.handleEvent. Each event is first filtered, serialized with Gson and pushed into a replay
 * subject. Once onWebViewLoaded subscribes, buffered events are replayed and later ones follow,
 * all evaluated on the Android main thread. close disposes that subscription.
 */
package com.valdano.top.player.ui

import android.webkit.WebView
import com.google.gson.Gson
import com.valdano.top.player.events.PlayerEventType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.subjects.ReplaySubject
import java.io.Closeable

internal class WebViewEventForwarder(private val webView: WebView) : Closeable {
    private val gson = Gson()
    /**
     * Replays at most the latest 75 events to a new subscriber; if 100 events arrive before the
     * page loads, the first 25 never reach it.
     */
    private val eventQueue = ReplaySubject.createWithSize<String>(75)
    /**
     * Starts as an already disposed handle, so close has something to dispose even before
     * onWebViewLoaded.
     */
    private var disposable: Disposable = Disposables.disposed()

    fun onRawEvent(data: Map<String, Any>) {
        eventQueue.onNext(gson.toJson(filterEvent(data)))
    }

    fun filterEvent(data: Map<String, Any>): Map<String, Any?> {
        val event: MutableMap<String, Any?> = data.toMutableMap()
        // Events with no string type pass through unfiltered.
        val type = event["type"] as? String ?: return data
        return when(type) {
            PlayerEventType.MODEL_UPDATED.value -> {
                // Changes without a property, and rootContainer or subContainer changes, are
                // dropped by mapNotNull; for config and playlistItem the currentValue is mapped.
                event["changed"] = (event["changed"] as? List<Any>)?.mapNotNull {
                    val change = it as? Map<String, Any> ?: return@mapNotNull null
                    when(change["property"] as? String) {
                        null -> null
                        "config" -> change + ("currentValue" to (change["currentValue"] as? Map<String, Any>)?.mapValues {
                            filterView(it)
                        })
                        "playlistItem" -> change + ("currentValue" to (change["currentValue"] as? Map<String, Any>)?.mapValues {
                            // Besides ads and analytics, a playlistItem's options entry is rebuilt
                            // so the config nested inside options gets the same filterView
                            // treatment.
                            filterView(it) { key, value ->
                                when (key) {
                                    "options" ->
                                        (value as? Map<String, Any>)?.mapValues { (optionKey, optionValue) ->
                                            when(optionKey) {
                                                "config" -> (optionValue as? Map<String, Any>)?.mapValues {
                                                    filterView(it)
                                                }
                                                else -> optionValue
                                            }
                                        }
                                    else -> value
                                }
                            }
                        })
                        "rootContainer" -> null
                        "subContainer" -> null
                        else -> change
                    }
                }
                event
            }
            PlayerEventType.VIEW_STATE_CHANGED.value -> {
                // Only args is cleared; the type and any other fields are still sent.
                event["args"] = null
                event
            }
            else -> data
        }
    }

    private fun filterView(entry: Map.Entry<String, Any>, orElse: ((String, Any?) -> Any?)? = null): Any? {
        return when(entry.key) {
            "ads" -> (entry.value as? Map<String, Any>)?.mapValues {
                // The companions key is kept with a null value rather than removed.
                if(it.key == "companions") null else it.value
            }
            "analytics" -> (entry.value as? Map<String, Any>)?.mapValues {
                if(it.key == "openMeasurement") null else it.value
            }
            else -> orElse?.invoke(entry.key, entry.value) ?: entry.value
        }
    }

    override fun close() {
        disposable.dispose()
    }

    internal fun onWebViewLoaded() {
        // Queued events are delivered to the page on the main thread
        disposable = eventQueue.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The JSON text is placed straight into the script as the call's argument.
            webView.evaluateJavascript("window.handleEvent($it)", null)
        }
    }
}
