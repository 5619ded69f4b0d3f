/*
 * Holds receive details: the JSON keys p2p and p2pTimeout fill isP2P and isTimeout, alongside a
 * size.
 */
package media.websocket

import com.google.gson.annotations.SerializedName

data class ReceiveInfo (
    @SerializedName("p2p")
    val isP2P: Boolean = false,

    @SerializedName("p2pTimeout")
    val isTimeout: Boolean = false,

    @SerializedName("size")
    val size: Int = 0
)
