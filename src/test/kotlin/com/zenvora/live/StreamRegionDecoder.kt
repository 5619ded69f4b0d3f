package com.zenvora.live

import android.graphics.BitmapRegionDecoder
import java.io.InputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBitmapRegionDecoder

/**
 * Robolectric's graphics decode regions of a stream through newInstance(InputStream, Boolean) only;
 * Android 12 added newInstance(InputStream), which the image editor library calls.
 */
@Implements(BitmapRegionDecoder::class)
class StreamRegionDecoder : ShadowBitmapRegionDecoder() {
    companion object {
        @JvmStatic
        @Implementation
        @Suppress("DEPRECATION")
        fun newInstance(stream: InputStream): BitmapRegionDecoder? = BitmapRegionDecoder.newInstance(stream, false)
    }
}
