/*
 * Holds four mutable fields with empty or zero defaults; clone returns a shallow field-by-field
 * copy.
 */
package com.pelvanex.mobile.sdk.chat.datas

class BuilderData : Cloneable {
    var userId: String = ""
    var cookie: String = ""
    var flag: Int = 0b00000000
    var fanTicket: String = ""

    public override fun clone(): BuilderData {
        return super.clone() as BuilderData
    }
}
