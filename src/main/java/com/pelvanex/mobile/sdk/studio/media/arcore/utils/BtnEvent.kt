/*
 * Three stateless button events emitted through ARCoreViewModel's button flow.
 */
package com.pelvanex.mobile.sdk.studio.media.arcore.utils

sealed class BtnEvent {
    object AddPoint : BtnEvent()
    object ResetPoint : BtnEvent()
    object Capture : BtnEvent()
}
