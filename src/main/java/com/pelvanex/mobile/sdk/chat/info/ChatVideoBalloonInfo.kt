package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

data class ChatVideoBalloonInfo(
    /** 채널 번호 */
    @c_2("ch_no")
    val chNo: Int,

    /** 채널 ID */
    @c_2("bj_id")
    val bjId: String = "",

    /** 팬 아이디 */
    @c_2("user_id")
    val userId: String = "",

    /** 팬 닉네임 */
    @c_2("user_nick")
    val userNick: String = "",

    /** 후원 횟수 */
    @c_2("count")
    val count: Int,

    /** 후원 순서 */
    @c_2("sequence")
    val fanIndex: Int,

    /** 방장인지 여부 */
    @c_2("chief")
    val isChief: Boolean,

    /** 열혈팬 여부 */
    @c_2("top_fan")
    val isTopFan: Boolean,

    /** 서브룸 여부 */
    @c_2("sub_room")
    val isSubRoom: Boolean,

    /** 타이틀 번호 */
    @c_2("no")
    val titleNo: Int,

    /** 동영상 시작 시간 */
    @c_2("time")
    val startTime: Int,

    /** 동영상 재생 시간 */
    @c_2("duration")
    val duratoin: Int,

    /** 파일이름 */
    @c_2("file_name")
    val fileName: String = "",

    /** 기본 이미지 여부 */
    @c_2("default_img_url")
    val isDefaultImg: Boolean
)
