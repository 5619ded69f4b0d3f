/*
 * Holds segment details: a flag for an init segment and a duration as a float.
 */
package media.websocket

import com.google.gson.annotations.SerializedName

data class StreamSegmentInfo (
    @SerializedName("initSegment")
    val initSegment: Boolean = false,

    @SerializedName("duration")
    val duration: Float = 0f
)
