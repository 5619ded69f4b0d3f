/*
 * Parses JSON with a Gson instance that knows the UTF-8 ByteArray adapter.
 */
package app.log

import com.google.gson.GsonBuilder

class JsonHelper {
    private val gson = GsonBuilder().registerTypeAdapter(ByteArray::class.java, ByteArrayTypeAdapter()).create()

    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun <T : Any> fromJsonOrNew(jsonString: String?, clazz: Class<T>?): T? {
        // Gson yields null for null or empty input, so newInstance builds a default object.
        return gson.fromJson(jsonString, clazz) ?: clazz?.newInstance()
    }
}
