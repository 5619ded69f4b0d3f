/*
 * Holds a playlist range read from the JSON keys startSN and endSN.
 */
package media.websocket

import com.google.gson.annotations.SerializedName

data class MediaPlaylistInfo (
    @SerializedName("startSN")
    val startNo: Int = 0,

    @SerializedName("endSN")
    val endNo: Int = 0
)
