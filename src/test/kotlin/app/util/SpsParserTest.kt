/*
 * Builds H.264 SPS NAL units bit by bit and checks findSpsSize. It should pick the SPS out of
 * start-code-separated NALs and return its picture width and height, return null when there is no
 * SPS, and throw IndexOutOfBoundsException when the SPS is cut short.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SpsParserTest {
    /** Writes fixed-width fields and unsigned Exp-Golomb codes, most significant bit first. */
    private class Bits {
        private val bits = StringBuilder()
        fun u(count: Int, value: Int) = apply { bits.append(Integer.toBinaryString(value).padStart(count, '0')) }
        fun ue(value: Int) = apply {
            // Example: ue(2) writes 2+1 = 11 in binary after one zero, giving 011; ue(0) is the
            // single bit 1.
            val code = Integer.toBinaryString(value + 1)
            bits.append("0".repeat(code.length - 1)).append(code)
        }
        fun bytes(): ByteArray {
            // A stop bit, then zeros up to a byte boundary: the trailing bits that an RBSP ends
            // with.
            bits.append('1')
            while (bits.length % 8 != 0) bits.append('0')
            return ByteArray(bits.length / 8) { bits.substring(it * 8, it * 8 + 8).toInt(2).toByte() }
        }
    }

    /** An SPS NAL: header 0x67, then the fields up to frame cropping. */
    private fun sps(profile: Int, widthMbs: Int, heightUnits: Int, frameMbsOnly: Int, cropBottom: Int?): ByteArray {
        val b = Bits().u(8, 0x67).u(8, profile).u(8, 0).u(8, 40).ue(0)
        if (profile == 100) b.ue(1).ue(0).ue(0).u(1, 0).u(1, 0)
        // Width and height are written minus one, as the standard codes them.
        b.ue(0).ue(2).ue(1).u(1, 0).ue(widthMbs - 1).ue(heightUnits - 1).u(1, frameMbsOnly)
        if (frameMbsOnly == 0) b.u(1, 0)
        b.u(1, 1)
        if (cropBottom == null) b.u(1, 0) else b.u(1, 1).ue(0).ue(0).ue(0).ue(cropBottom)
        return b.u(1, 0).bytes()
    }

    private val startCode4 = byteArrayOf(0, 0, 0, 1)
    private val startCode3 = byteArrayOf(0, 0, 1)
    private val accessUnitDelimiter = byteArrayOf(0x09, 0xF0.toByte())

    @Test
    fun readsSizeOfTheSpsThatEndsTheBuffer() {
        val buffer = startCode4 + accessUnitDelimiter + startCode3 + sps(66, 120, 68, 1, cropBottom = 4)
        // 120 macroblocks of 16 give 1920; 68 units give 1088, less a bottom crop of 4 counted in
        // two-line steps, which leaves 1080.
        assertEquals(Pair(1920, 1080), SpsParser().findSpsSize(buffer))
        // adjacent start codes leave an empty range before the SPS
        assertEquals(Pair(1920, 1080), SpsParser().findSpsSize(startCode3 + startCode3 + sps(66, 120, 68, 1, cropBottom = 4)))
    }

    @Test
    fun readsHighProfileFieldCodedSpsFollowedByAnotherNal() {
        val buffer = startCode4 + sps(100, 80, 23, 0, cropBottom = null) + startCode4 + byteArrayOf(0x68, 0xCE.toByte(), 0x3C, 0x80.toByte())
        // Field coding doubles the units: 23 x 2 x 16 = 736, and 80 x 16 = 1280.
        assertEquals(Pair(1280, 736), SpsParser().findSpsSize(buffer))
    }

    @Test
    fun bufferWithoutSpsGivesNull() {
        assertNull(SpsParser().findSpsSize(startCode4 + accessUnitDelimiter + startCode3 + byteArrayOf(0x65, 1, 2, 3, 4)))
    }

    @Test(expected = IndexOutOfBoundsException::class)
    fun spsThatEndsEarlyThrows() {
        // Five bytes hold only the header, profile, constraint and level bytes and one more, so
        // reading stops before the size fields.
        SpsParser().findSpsSize(startCode4 + sps(66, 120, 68, 1, cropBottom = 4).copyOf(5))
    }
}
