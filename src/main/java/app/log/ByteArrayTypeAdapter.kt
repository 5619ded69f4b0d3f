/*
 * Converts byte arrays to and from JSON by treating the bytes as UTF-8 text, so a ByteArray field
 * appears in JSON as one string rather than an array of numbers.
 */
package app.log

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets

class ByteArrayTypeAdapter(): JsonSerializer<ByteArray>, JsonDeserializer<ByteArray> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): ByteArray = json.asString.toByteArray(StandardCharsets.UTF_8)

    /**
     * A null array is written as an empty string, not JSON null; byte sequences that are not valid
     * UTF-8 are replaced during decoding.
     */
    override fun serialize(src: ByteArray?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? = JsonPrimitive(String(src ?: ByteArray(0), StandardCharsets.UTF_8))
}
