/*
 * Wraps at most one Bitmap as a single-frame stream object. Until load gives a bitmap, width,
 * height and frame count read 0 and bitmaps is null; recycle frees the bitmap and returns the
 * object to that empty state.
 */
package com.pelvanex.mobile.sdk.studio.media.render.filters.`object`

import android.graphics.Bitmap

/**
 * A stream object of one still image.
 */
class ImageStreamObject : StreamObjectBase() {
    private var bitmap: Bitmap? = null

    override val width: Int
        get() = bitmap?.width ?: 0
    override val height: Int
        get() = bitmap?.height ?: 0
    override val numFrames: Int
        get() = if (bitmap != null) 1 else 0
    override val bitmaps: Array<Bitmap?>?
        get() = bitmap?.let { arrayOf(it) }

    override fun updateFrame(): Int = 0

    fun load(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    override fun recycle() {
        bitmap?.recycle()
        bitmap = null
    }
}
