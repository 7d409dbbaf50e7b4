package com.bitmovin.player.integration.tub

import com.brightline.blsdk.BLCore.BLCoreEventListener

/**
 * Receives the Brightline framework's callbacks; none of them is acted on.
 */
class BrightlineEventHandler : BLCoreEventListener
