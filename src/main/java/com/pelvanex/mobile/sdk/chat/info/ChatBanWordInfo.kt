package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * Both words default to empty; banWord holds the "ban_word" key.
 */
data class ChatBanWordInfo(
    /**
     * 벤 & Replace 단어
     */
    @SerializedName("replace_word")
    val replaceWord: String = "",

    @SerializedName("ban_word")
    val banWord: String = ""
)
