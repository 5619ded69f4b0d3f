/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 zero-padded lowercase hex digits, or an empty
 * string for null.
 */
package app.util

import java.math.BigInteger
import java.security.MessageDigest

class Md5Hasher {

  fun md5Hex(input: String?): String {
    if (input != null) {
      val md = MessageDigest.getInstance("MD5")
      val digest = md.digest(input.toByteArray(Charsets.UTF_8))
      return BigInteger(1, digest).toString(16).padStart(32, '0')
    }
    return ""
  }
}
