/*
 * Maps JSON strings to Kotlin Strings: JSON null is read as an empty string, but a null String is
 * written as JSON null, so null does not survive a round trip.
 */
package app.log

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class StringTypeAdapter() : JsonSerializer<String>, JsonDeserializer<String>  {
    /**
     * asString also returns the text form of a numeric or boolean primitive.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): String
        = if (json.isJsonNull)
            ""
        else
            json.asString

    override fun serialize(src: String?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return src?.let { JsonPrimitive(src) } ?: JsonNull.INSTANCE
    }
}
