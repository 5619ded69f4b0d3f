package com.pelvanex.mobile.sdk.player.live

/** Media frames as the JS side pushes them. */
object Frames {
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    /** One ADTS frame: AAC LC, 44100 Hz (index 4), 2 channels, frame length 15 = 7 header bytes + 8. */
    val adts = bytes(0xFF, 0xF1, 0x50, 0x80, 0x01, 0xFF, 0xFC) + ByteArray(8) { 0x21 }

    /** An H.264 key frame: start code, a baseline SPS of 20 x 15 macroblocks (320x240), an IDR slice. */
    val keyFrame320x240 = bytes(0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1E, 0xDA, 0x05, 0x07, 0xE4, 0, 0, 0, 1, 0x65, 0x88, 0x84)

    /** The same with an SPS of 40 x 30 macroblocks (640x480). */
    val keyFrame640x480 = bytes(0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1E, 0xDA, 0x02, 0x80, 0xF6, 0x40, 0, 0, 0, 1, 0x65, 0x88, 0x84)
}
