/*
 * Holds fixed JSON metadata objects for four numbered slots and hands one out by slot number. Each
 * object is built lazily on first request, and later calls return that same instance, so a caller
 * that edits a returned object changes what every later call sees.
 */
package app.nielsen

import org.json.JSONObject

class AdMetadata {
    /**
     * Kotlin's lazy defaults to synchronized mode, so concurrent first requests still build only
     * one object.
     */
    private val programInfoHolder = lazy {
        JSONObject().apply {
            put("title", "Riverside-Livestream")
            put("program", "Livestream")
            put("assetid", "Riverside-Live")
            put("type", "content")
            put("length", "86400")
            put("segB", "Live")
            put("segC", "")
            put("vcid", "c03")
            put("isfullepisode", "y")
            put("adloadtype", "2")
        }
    }

    private val prerollInfoHolder = lazy {
        JSONObject().apply {
            put("type", "preroll")
            // asset id carries the version without dots
            put("assetid", "AD-STREAMHUB-${"1.7.2".replace(".", "")}")
        }
    }

    private val appInfoHolder = lazy {
        JSONObject().apply {
            put("appid", "YOUR_NIELSEN_APP_ID")
        }
    }

    private val channelInfoHolder = lazy {
        JSONObject().apply {
            put("channelName", "Riverside")
            put("mediaURL", "https://media.streamhub.example/live/riverside/master.m3u8")
        }
    }

    private fun programInfo(): JSONObject = programInfoHolder.value
    private fun prerollInfo(): JSONObject = prerollInfoHolder.value
    private fun appInfo(): JSONObject = appInfoHolder.value
    private fun channelInfo(): JSONObject = channelInfoHolder.value

    /**
     * A number outside the four companion constants, such as 0, does not fail but yields a new
     * empty JSONObject on each call.
     */
    fun metadataFor(slot: Int): JSONObject = when (slot) {
        AppSlot -> appInfo()
        ChannelSlot -> channelInfo()
        ContentSlot -> programInfo()
        PrerollSlot -> prerollInfo()
        else -> JSONObject()
    }

    companion object {
        const val AppSlot = 1
        const val ChannelSlot = 2
        const val ContentSlot = 3
        const val PrerollSlot = 4
    }
}
