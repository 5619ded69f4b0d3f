/*
 * Checks that Gson with these adapters reads ChatDumbInfo ints from numbers and from numeric
 * strings, reads an empty string as 0, builds a byte array from a string, and throws
 * NumberFormatException for other text.
 */
package app.log

import com.google.gson.GsonBuilder
import com.pelvanex.mobile.sdk.chat.info.ChatDumbInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The adapters as the chat and studio clients register them. */
class TypeAdaptersTest {
    private val gson = GsonBuilder()
        .registerTypeHierarchyAdapter(ByteArray::class.java, ByteArrayTypeAdapter())
        .registerTypeAdapter(String::class.java, StringTypeAdapter())
        .registerTypeAdapter(Int::class.java, IntegerTypeAdapter())
        .create()

    private fun parse(json: String) = gson.fromJson(json, ChatDumbInfo::class.java)

    @Test
    fun numbersAndNumericStringsReadAsInts() {
        val info = parse("""{"time":"30","count":2,"type":"","req_id":"bj","flag":"ab"}""")
        assertEquals(30, info.time)
        assertEquals(2, info.count)
        assertEquals(0, info.type)
        assertEquals("bj", info.reqId)
        assertArrayEquals("ab".toByteArray(), info.flag)
    }

    @Test(expected = NumberFormatException::class)
    fun nonNumericIntThrows() {
        parse("""{"time":"soon","count":1,"type":1,"flag":""}""")
    }
}
