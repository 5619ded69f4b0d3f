/*
 * Finds the first H.264 sequence parameter set in an Annex B byte stream and decodes its picture
 * width and height in pixels. findSpsSize splits the buffer at start codes with findNalRanges and
 * copies each range. It reads the NAL type from the first byte and passes the first SPS to
 * parseSps. parseSps walks the SPS fields in order with a BitReader and returns the cropped size.
 */
package app.util

class SpsParser() {
  /**
   * Maps MPEG-4 audio sampling-frequency indices 0 to 12 to their rates. NONE carries index 20 and
   * 0 Hz.
   */
  enum class SamplingFrequency(val index: Int, @Suppress("unused") val hertz: Int) {
    S_96000(0, 96000),
    S_88200(1, 88200),
    S_64000(2, 64000),
    S_48000(3, 48000),
    S_44100(4, 44100),
    S_32000(5, 32000),
    S_24000(6, 24000),
    S_22050(7, 22050),
    S_16000(8, 16000),
    S_12000(9, 12000),
    S_11025(10, 11025),
    S_8000(11, 8000),
    S_7350(12, 7350),
    NONE(20, 0);

    companion object {
      /**
       * Filled on the first fromIndex call and reused afterwards.
       */
      private var lookup: MutableMap<Int, SamplingFrequency>? = null

      private fun initLookup() {
        lookup = HashMap()
        for (frequency in entries) {
          lookup!![frequency.index] = frequency
        }
      }

      fun fromIndex(index: Int): SamplingFrequency {
        if (lookup == null) {
          initLookup()
        }
        // Any index without an entry, such as 13, returns NONE.
        return if (lookup!![index] != null) {
          lookup!![index]!!
        } else {
          NONE
        }
      }
    }
  }

  // NAL unit ranges following 0x000001 or 0x00000001 start codes
  private fun findNalRanges(bs: ByteArray): MutableList<Pair<Int, Int>> {
    val ranges: MutableList<Pair<Int, Int>> = ArrayList<Pair<Int, Int>>()
    var i = 0

    // The bound keeps bs[i + 3] in range. A range runs from after a start code to the next start
    // code, or to the end of the buffer when none follows.
    while (i < bs.size - 4) {
      if (
          bs[i].toInt() == 0 &&
              bs[i + 1].toInt() == 0 &&
              bs[i + 2].toInt() == 1
      ) { // 0x000001
        val start = i + 3
        var end = start
        // The scan stops at the next 00 00 01 or 00 00 00 01. Setting i to that point lets the
        // next loop pass match that code.
        while (end < bs.size - 3) {
          if (
              bs[end].toInt() == 0 &&
                  bs[end + 1].toInt() == 0 &&
                  (bs[end + 2].toInt() == 1 ||
                      (bs[end + 2].toInt() == 0 && bs[end + 3].toInt() == 1))
          ) {
            break
          }
          end++
        }
        // With no following start code, the range runs to the end. For example, a 20-byte buffer
        // with one code at 0 yields (3, 20).
        ranges.add(Pair<Int, Int>(start, if (end < bs.size - 3) end else bs.size))
        i = end
      } else if (
          bs[i].toInt() == 0 &&
              bs[i + 1].toInt() == 0 &&
              bs[i + 2].toInt() == 0 &&
              bs[i + 3].toInt() == 1
      ) {
        val start = i + 4
        var end = start
        while (end < bs.size - 3) {
          if (
              bs[end].toInt() == 0 &&
                  bs[end + 1].toInt() == 0 &&
                  (bs[end + 2].toInt() == 1 ||
                      (bs[end + 2].toInt() == 0 && bs[end + 3].toInt() == 1))
          ) {
            break
          }
          end++
        }
        ranges.add(Pair<Int, Int>(start, if (end < bs.size - 3) end else bs.size))
        i = end
      } else {
        i++
      }
    }
    return ranges
  }

  fun findSpsSize(mediaBuffer: ByteArray): Pair<Int, Int>? {
    for (range in findNalRanges(mediaBuffer)) {
      val nal = ArrayList<Byte>()
      for (i in range.first until range.second) {
        nal.add(mediaBuffer[i])
      }
      val nalArray: ByteArray = nal.toByteArray()
      // Adjacent start codes leave an empty range, which holds no NAL.
      if (nalArray.isEmpty()) continue
      // nal_unit_type is the low five bits of the header byte; for example, 0x67 gives 7.
      val nalUnitType = nalArray[0].toInt() and 0x1F
      // 7 SPS
      if (nalUnitType == 7) {
        return parseSps(nalArray)
      }
    }
    // Also reached for buffers of four bytes or fewer, which yield no ranges.
    return null
  }

  /**
   * Each field must be read, even if discarded, because Exp-Golomb fields vary in length and
   * skipping one would misalign every later read.
   */
  private fun parseSps(bs: ByteArray): Pair<Int, Int> {
    val r = BitReader(bs)

    // Skips the NAL header, reads profile_idc, then skips the constraint flags and level.
    r.readBits(8)
    val profile = r.readBits(8)
    r.readBits(8)
    r.readBits(8)
    val spsId: Int = r.readExpGolomb()

    // High profile stuff
    if (
        profile == 100 ||
            profile == 110 ||
            profile == 122 ||
            profile == 244 ||
            profile == 44 ||
            profile == 83 ||
            profile == 86 ||
            profile == 118 ||
            profile == 128 ||
            profile == 138 ||
            profile == 144
    ) {
      // These profiles carry chroma format, bit depths, a bypass flag and optional scaling
      // matrices. Other profiles go straight to log2_max_frame_num.
      val chromaFormatIdc: Int = r.readExpGolomb()
      if (chromaFormatIdc == 3) {
        r.readBits(1)
      }
      r.readExpGolomb()
      r.readExpGolomb()
      r.readBits(1)
      val seqScalingMatrixPresent: Int = r.readBits(1)
      if (seqScalingMatrixPresent == 1) {
        // A chroma format of 3 has twelve scaling lists, and every other format has eight.
        for (i in 0 until (if (chromaFormatIdc == 3) 12 else 8)) {
          // A present scaling list is skipped: 16 deltas for the first six lists, 64 after, each
          // read while the next scale is nonzero.
          if (r.readBits(1) == 1) {
            var lastScale = 8
            var nextScale = 8
            for (j in 0 until (if (i < 6) 16 else 64)) {
              // Adding 256 before the modulo keeps the result in 0..255. For example, lastScale 8
              // with delta -10 gives (8-10+256)%256 = 254.
              if (nextScale != 0) nextScale = (lastScale + r.readSignedExpGolomb() + 256) % 256
              // After nextScale reaches 0, the remaining entries read no bits.
              lastScale = if (nextScale == 0) lastScale else nextScale
            }
          }
        }
      }
    }

    r.readExpGolomb()
    // Type 0 carries one more field, type 1 carries a flag, two offsets and a per-frame list, and
    // other types carry nothing here.
    val picOrderCntType: Int = r.readExpGolomb()
    if (picOrderCntType == 0) {
      r.readExpGolomb()
    } else if (picOrderCntType == 1) {
      r.readBits(1)
      r.readSignedExpGolomb()
      r.readSignedExpGolomb()
      val numRefFrames: Int = r.readExpGolomb()
      for (i in 0 until numRefFrames) {
        r.readSignedExpGolomb()
      }
    }

    // Skips max_num_ref_frames and the frame-num gaps flag.
    r.readExpGolomb()
    r.readBits(1)
    val picWidthInMbsMinus1: Int = r.readExpGolomb()
    val picHeightInMapUnitsMinus1: Int = r.readExpGolomb()
    val frameMbsOnlyFlag: Int = r.readBits(1)
    // A zero flag means field coding, which adds one flag. Map units then cover two macroblock
    // rows, hence the factor (2 - frameMbsOnlyFlag) below.
    if (frameMbsOnlyFlag == 0) {
      r.readBits(1)
    }
    r.readBits(1)
    val frameCroppingFlag: Int = r.readBits(1)

    var frameCropLeftOffset: Int = 0
    var frameCropRightOffset: Int = 0
    var frameCropTopOffset: Int = 0
    var frameCropBottomOffset: Int = 0
    if (frameCroppingFlag == 1) {
      frameCropLeftOffset = r.readExpGolomb()
      frameCropRightOffset = r.readExpGolomb()
      frameCropTopOffset = r.readExpGolomb()
      frameCropBottomOffset = r.readExpGolomb()
    }

    // Example: 120x68 macroblocks give 1920x1088, and a bottom crop of 4 then yields 1088 - 4*2 =
    // 1080.
    var width: Int = (picWidthInMbsMinus1 + 1) * 16
    var height: Int = (picHeightInMapUnitsMinus1 + 1) * 16 * (2 - frameMbsOnlyFlag)

    if (frameCroppingFlag == 1) {
      width -= (frameCropLeftOffset + frameCropRightOffset) * 2
      height -= (frameCropTopOffset + frameCropBottomOffset) * 2
    }

    return Pair<Int, Int>(width, height)
  }
}
