/*
 * Abstract contract for an animated source: fixed pixel size, a frame count, per-frame advancing,
 * its bitmaps and a release step.
 */
package com.pelvanex.mobile.sdk.studio.media.render.filters.`object`

import android.graphics.Bitmap

abstract class StreamObjectBase {
    abstract val width: Int
    abstract val height: Int
    abstract val numFrames: Int
    abstract fun updateFrame(): Int
    abstract val bitmaps: Array<Bitmap?>?
    abstract fun recycle()
}
