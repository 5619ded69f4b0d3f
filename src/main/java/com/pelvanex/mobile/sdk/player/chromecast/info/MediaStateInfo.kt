/*
 * Holds one integer media state as an immutable value.
 */
package com.pelvanex.mobile.sdk.player.chromecast.info

data class MediaStateInfo(val state : Int)
