/*
 * Wraps a single usability flag as an immutable, comparable value.
 */
package com.pelvanex.mobile.sdk.player.chromecast.info

data class UseableInfo(val isUsable : Boolean)
