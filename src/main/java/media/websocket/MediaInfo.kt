/*
 * Holds one media report that arrives as a JSON text message and is parsed by Gson. It bundles the
 * playlist, receive and segment details.
 */
package media.websocket

import com.google.gson.annotations.SerializedName

/**
 * The JSON key bwEstimate fills estimate. currentBuffer and size have no annotation and can be
 * changed after parsing.
 */
data class MediaInfo(
    @SerializedName("packetType")
    val packetType: String = "",

    @SerializedName("trackType")
    val trackType: String = "",

    @SerializedName("bwEstimate")
    val estimate: Int = 0,

    @SerializedName("mediaPlaylistInfo")
    val mediaPlaylistInfo: MediaPlaylistInfo = MediaPlaylistInfo(),

    @SerializedName("receiveInfo")
    val receiveInfo: ReceiveInfo = ReceiveInfo(),

    @SerializedName("segmentInfo")
    val segmentInfo: StreamSegmentInfo = StreamSegmentInfo(),

    var currentBuffer: Int = 0,

    var size: Int = 0
)
