package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * String fields default to empty, but isDraw and key have no default and must be given.
 */
data class ChatBattleMissionNoticeInfo(
    @c_2("winner")
    val winner: String = "",
    @c_2("loser")
    val loser: String = "",
    @c_2("draw")
    val isDraw: Boolean,
    @c_2("image")
    val imageName: String = "",
    @c_2("key")
    val key: Int,
    @c_2("title")
    val title: String = "",
    @c_2("rank")
    val rank: String = "",
    @c_2("my_team_name")
    val myTeamName: String = "",
)
