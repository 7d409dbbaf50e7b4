// Stand-in for the video player SDK's picture-in-picture handler: puts the activity in and out of PiP mode.
package com.bitmovin.player.ui

import android.app.Activity
import android.app.PictureInPictureParams
import com.bitmovin.player.api.Player

class DefaultPictureInPictureHandler(private val activity: Activity, player: Player) {
    fun enterPictureInPicture(): Boolean = activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())

    fun exitPictureInPicture(): Boolean {
        if (!activity.isInPictureInPictureMode) return false
        activity.moveTaskToBack(false)
        return true
    }
}
