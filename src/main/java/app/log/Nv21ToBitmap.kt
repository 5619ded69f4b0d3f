package app.log

import android.content.Context
import android.graphics.Bitmap

/**
 * Converts NV21 camera frames (a Y plane, then interleaved V/U at half resolution) to ARGB bitmaps.
 */
class Nv21ToBitmap(context: Context) {

    fun convert(nv21: ByteArray, width: Int, height: Int): Bitmap {
        val argb = IntArray(width * height)
        val frameSize = width * height
        for (j in 0 until height) {
            val uvRow = frameSize + (j shr 1) * width
            for (i in 0 until width) {
                val y = ((nv21[j * width + i].toInt() and 0xff) - 16).coerceAtLeast(0)
                val uvIndex = uvRow + (i and 1.inv())
                val v = (nv21[uvIndex].toInt() and 0xff) - 128
                val u = (nv21[uvIndex + 1].toInt() and 0xff) - 128
                // BT.601 limited range, fixed point with 10 fractional bits
                val y1192 = 1192 * y
                val r = (y1192 + 1634 * v).coerceIn(0, 262143)
                val g = (y1192 - 833 * v - 400 * u).coerceIn(0, 262143)
                val b = (y1192 + 2066 * u).coerceIn(0, 262143)
                argb[j * width + i] = -0x1000000 or ((r shl 6) and 0xff0000) or ((g shr 2) and 0xff00) or ((b shr 10) and 0xff)
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)
    }
}
