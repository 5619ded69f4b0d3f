/*
 * Carries a battle-mission result notice decoded by Gson: winner, loser, draw flag, rank, team
 * name, and display image, key and title.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * The Int and Boolean parameters have no defaults, so there is no no-argument constructor and Gson
 * fills fields without running the String defaults.
 */
data class ChatBattleMissionNoticeInfo(
    @SerializedName("winner")
    val winner: String = "",
    @SerializedName("loser")
    val loser: String = "",
    @SerializedName("draw")
    val isDraw: Boolean,
    @SerializedName("image")
    val imageName: String = "",
    @SerializedName("key")
    val key: Int,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("rank")
    val rank: String = "",
    @SerializedName("my_team_name")
    val myTeamName: String = "",
)
