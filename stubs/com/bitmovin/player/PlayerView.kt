// Stand-in for the video player SDK's PlayerView: the view a player renders into, with picture-in-picture.
package com.bitmovin.player

import android.content.Context
import android.widget.FrameLayout
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.ui.DefaultPictureInPictureHandler

/**
 * This stub's view has no content and draws nothing, unlike the SDK's PlayerView, which shows the
 * player's video and UI; listeners added with on hear only the picture-in-picture enter and exit
 * events that this view raises.
 */
class PlayerView(context: Context, var player: Player?) : FrameLayout(context) {
    private val listeners = mutableListOf<Pair<Class<*>, EventListener<*>>>()
    private var pictureInPictureHandler: DefaultPictureInPictureHandler? = null

    fun setPictureInPictureHandler(handler: DefaultPictureInPictureHandler?) {
        pictureInPictureHandler = handler
    }

    fun <E : Event> on(eventClass: Class<E>, listener: EventListener<E>) {
        listeners.add(eventClass to listener)
    }

    fun <E : Event> off(eventClass: Class<E>, listener: EventListener<E>) {
        listeners.remove(eventClass to listener)
    }

    fun enterPictureInPicture() {
        if (pictureInPictureHandler?.enterPictureInPicture() == true) emit(PlayerEvent.PictureInPictureEnter())
    }

    fun exitPictureInPicture() {
        if (pictureInPictureHandler?.exitPictureInPicture() == true) emit(PlayerEvent.PictureInPictureExit())
    }

    fun onDestroy() {
        listeners.clear()
        player = null
    }

    private fun emit(event: Event) {
        @Suppress("UNCHECKED_CAST")
        listeners.filter { it.first.isInstance(event) }.forEach { (it.second as EventListener<Event>).onEvent(event) }
    }
}
