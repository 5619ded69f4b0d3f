/*
 * Reads and writes Int values for Gson, reading each token as a string so quoted and bare numbers
 * both parse.
 */
package app.log

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class IntegerTypeAdapter: TypeAdapter<Int>() {
    override fun write(out: JsonWriter?, value: Int?) {
        if (value == null)
            out?.nullValue()
        else
            out?.value(value)
    }

    /**
     * A null reader or an empty string gives 0; other non-numeric text makes toInt throw
     * NumberFormatException.
     */
    override fun read(rdr: JsonReader?): Int? = (rdr?.nextString() ?: "0").let { js ->
            if (js.isEmpty())
                0
            else
                js.toInt()
        }
}
