/*
 * Immutable value holding one isForce flag; data-class equality compares only that flag.
 */
package com.pelvanex.mobile.sdk.player.live.data

data class QualityDownInfo(val isForce: Boolean)
