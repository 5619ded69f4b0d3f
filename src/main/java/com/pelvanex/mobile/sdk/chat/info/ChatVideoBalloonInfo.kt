package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatVideoBalloonInfo(
    /** 채널 번호 */
    @SerializedName("ch_no")
    val chNo: Int,

    /** 채널 ID */
    @SerializedName("bj_id")
    val bjId: String = "",

    /** 팬 아이디 */
    @SerializedName("user_id")
    val userId: String = "",

    /** 팬 닉네임 */
    @SerializedName("user_nick")
    val userNick: String = "",

    /** 후원 횟수 */
    @SerializedName("count")
    val count: Int,

    /** 후원 순서 */
    @SerializedName("sequence")
    val fanIndex: Int,

    /** 방장인지 여부 */
    @SerializedName("chief")
    val isChief: Boolean,

    /** 열혈팬 여부 */
    @SerializedName("top_fan")
    val isTopFan: Boolean,

    /** 서브룸 여부 */
    @SerializedName("sub_room")
    val isSubRoom: Boolean,

    /** 타이틀 번호 */
    @SerializedName("no")
    val titleNo: Int,

    /** 동영상 시작 시간 */
    @SerializedName("time")
    val startTime: Int,

    /** 동영상 재생 시간 */
    @SerializedName("duration")
    val duration: Int,

    /** 파일이름 */
    @SerializedName("file_name")
    val fileName: String = "",

    /** 기본 이미지 여부 */
    @SerializedName("default_img_url")
    val isDefaultImg: Boolean
)
