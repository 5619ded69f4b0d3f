package app.data

import com.pelvanex.mobile.sdk.studio.data.input.StudioCommand

/** code 1 sent, -1 not ready, -2 rejected, -3 unknown request; exception tells why. */
data class CommandResult(
    val code: Int,
    val exception: String,
    val cmd: StudioCommand?,
)
