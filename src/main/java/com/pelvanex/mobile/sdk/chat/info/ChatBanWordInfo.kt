package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both words default to empty; banWrod holds the "ban_word" key.
 */
data class ChatBanWordInfo(
    /**
     * 벤 & Replace 단어
     */
    @c_2("replace_word")
    val replaceWord: String = "",

    @c_2("ban_word")
    val banWrod: String = ""
)
