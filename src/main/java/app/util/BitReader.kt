/*
 * Reads a byte array most-significant bit first and decodes unsigned and signed Exp-Golomb codes
 * on top of readBits. The position only moves forward.
 */
package app.util

// A simple bit reader to navigate the dense SPS packet
class BitReader(private val data: ByteArray) {
  private var bytePos = 0
  private var bitPos = 0
  private var currentByte: Int = 0

  init {
    if (data.isNotEmpty()) currentByte = data[0].toInt() and 0xFF
  }

  fun readBit(): Int {
    return readBits(1)
  }

  fun readBits(count: Int): Int {
    var result = 0
    for (i in 0 until count) {
      // The next byte loads only when another bit is asked for. Reading exactly to the last bit is
      // fine, and the exception comes one bit later.
      if (bitPos == 8) {
        bytePos++
        if (bytePos >= data.size) throw IndexOutOfBoundsException("End of buffer")
        currentByte = data[bytePos].toInt() and 0xFF
        bitPos = 0
      }
      result = (result shl 1) or ((currentByte shr (7 - bitPos)) and 1)
      bitPos++
    }
    return result
  }

  fun readSignedExpGolomb(): Int {
    val v = readExpGolomb()
    // Even codes map to non-positive values and odd codes to positive ones: 0→0, 1→1, 2→-1, 3→2,
    // 4→-2.
    if (v % 2 == 0) {
      return -(v / 2)
    }
    return (v + 1) / 2
  }

  /** Reads an unsigned Exp-Golomb code from the bitstream */
  fun readExpGolomb(): Int {
    var leadingZeroBits = 0
    while (readBit() == 0) {
      leadingZeroBits += 1
    }

    // 2^leadingZeroBits - 1
    val base = (1 shl leadingZeroBits) - 1
    val offset = if (leadingZeroBits > 0) readBits(leadingZeroBits) else 0

    return base + offset
  }
}
