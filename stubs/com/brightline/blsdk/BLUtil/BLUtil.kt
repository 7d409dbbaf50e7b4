// Stand-in for the Brightline SDK's utilities: turns an ad definition map into JSON.
package com.brightline.blsdk.BLUtil

import org.json.JSONObject

class BLUtil private constructor() {
    fun convertObjectToJson(data: HashMap<String, Any?>): String = JSONObject(data as Map<*, *>).toString()

    companion object {
        private val manager = BLUtil()

        @JvmStatic
        fun sharedManager(): BLUtil = manager
    }
}
