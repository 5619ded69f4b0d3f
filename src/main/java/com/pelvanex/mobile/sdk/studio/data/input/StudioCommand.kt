package com.pelvanex.mobile.sdk.studio.data.input

import com.pelvanex.mobile.sdk.studio.media.render.IRenderFilter

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Sealed, so a `when` over StudioCommand can be exhaustive without an else branch. Adding a
 * subtype makes such checks fail to compile until it is handled.
 */
sealed class StudioCommand {

    /**
     * Commands without a payload are singleton objects, so they compare by identity and every use
     * shares one instance.
     */
    object Action : StudioCommand()

    object RefreshUTC : StudioCommand()

    // 플러그인 디바이스

    data class USBCameraOpen(@JsonField("enable") val enable: Boolean) : StudioCommand()

    object USBCameraClear : StudioCommand()

    // 준비 모드

    data class StandBy(
        @JsonField("category_no") val broadCategory: Int,
        @JsonField("max_user") val broadMaxUser: Int,
        @JsonField("grade") val broadGrade: Int,
        @JsonField("wait_time") val nonStop: Int,
        @JsonField("bitrate") val bitrate: Int,
        @JsonField("port") val serverPort: Int,
        @JsonField("enable_promotion") val isPaidPromotion: Boolean,
        @JsonField("enable_visit_reject") val isVisitReject: Boolean,
        @JsonField("ip") val serverIp: String,
        @JsonField("ending_msg") val endMessage: String,
        @JsonField("title") val broadTitle: String,
        @JsonField("pwd") val broadPassword: String?,
        @JsonField("hash_tag") val hashTag: String?
    ) : StudioCommand()

    // Live RTMP Only

    data class StandByRTMP(@JsonField("rtmp_url") val rtmpUrl: String?) : StudioCommand()

    // 방송 정보 갱신

    data class Update(
        @JsonField("bno") var broadNumber: Int,
        @JsonField("category_no") var broadCategory: Int,
        var broadMaxUser: Int,
        @JsonField("max_user") var broadGrade: Int,
        @JsonField("wait_time") var nonStop: Int,
        @JsonField("enable_auto_save") var isAutoSave: Boolean,
        @JsonField("enable_promotion") var isPaidPromotion: Boolean,
        @JsonField("enable_visit_reject") var isVisitReject: Boolean,
        @JsonField("title") var broadTitle: String,
        @JsonField("pwd") var broadPassword: String,
        @JsonField("hash_tag") var hashTag: String
    ) : StudioCommand()

    // 방송 종료

    data class Close(
        @JsonField("bno") val broadNumber: Int,
        @JsonField("opt") val opt: Int,
        @JsonField("wait_time") val waitingTime: Int
    ) : StudioCommand()

    // 방송중 설정

    data class AutoFocus(@JsonField("enable") val enable: Boolean) : StudioCommand()

    /**
     * Unlike the neighbouring commands, x and y carry no JsonField names.
     */
    data class ManualFocus(val x: Int, val y: Int) : StudioCommand()

    data class Mic(@JsonField("enable") val enable: Boolean) : StudioCommand()

    /**
     * Both flags default to false, so a Camera built with only cameraId has front mirroring and
     * blur change off.
     */
    data class Camera(
        @JsonField("camera_id") val cameraId: Int,
        @JsonField("enable_front_mirror") val isFrontMirror: Boolean = false,
        @JsonField("is_change_blur") val isChangeBlur: Boolean = false
    ) : StudioCommand()

    data class Flash(@JsonField("enable") val enable: Boolean) : StudioCommand()

    data class AdaptiveMode(@JsonField("enable") val enable: Boolean) : StudioCommand()

    data class MultiCamera(@JsonField("enable") val enable: Boolean) : StudioCommand()

    /**
     * renderFilter has no JsonField name and defaults to null, so a Filter built from type and
     * layer alone holds no IRenderFilter.
     */
    data class Filter(
        @JsonField("type") val type: Int,
        @JsonField("layer") val layer: Int,
        val renderFilter: IRenderFilter? = null
    ) : StudioCommand()

    data class Preview(
        @JsonField("width") val width: Int,
        @JsonField("height") val height: Int,
        @JsonField("bitrate") val bitrate: Int
    ) : StudioCommand()

    data class Bitrate(@JsonField("bitrate") val bitrate: Int) : StudioCommand()

    data class Framerate(@JsonField("frame_rate") val frameRate: Int) : StudioCommand()
}
