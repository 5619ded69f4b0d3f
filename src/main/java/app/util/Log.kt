/*
 * Provides a no-op log hook and a JSONObject getter returning null for absent keys.
 */
package app.util

import org.json.JSONObject

/** No-op logging hook */
fun log(priority: Int, tag: String, message: String) {}

fun JSONObject.getJsonValue(key: String): Any? {
  if (!this.has(key)) {
    return null
  }
  return this.get(key)
}
