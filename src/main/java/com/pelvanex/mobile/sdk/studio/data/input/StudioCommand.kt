/*
 * Defines the closed set of command values that drive the studio: payload-free singleton objects
 * for plain triggers, and data classes for commands that carry settings. Each data class maps its
 * properties to JSON keys through Gson's SerializedName annotations. The class only holds values
 * and has no behaviour of its own, so what each command does is decided by the code that handles
 * it.
 */
package com.pelvanex.mobile.sdk.studio.data.input

import com.pelvanex.mobile.sdk.studio.media.render.IRenderFilter

import com.google.gson.annotations.SerializedName

/**
 * All subclasses shown are nested here, so a when expression over a StudioCommand can list every
 * case and drop the else branch.
 */
sealed class StudioCommand {

    /**
     * A singleton with no fields, so every Action is the same instance and compares equal by
     * identity.
     */
    object Action : StudioCommand()

    /**
     * Carries no payload, so handlers cannot receive any time value through this command.
     */
    object RefreshUTC : StudioCommand()

    // 플러그인 디바이스

    data class USBCameraOpen(@SerializedName("enable") val enable: Boolean) : StudioCommand()

    /**
     * Pairs with USBCameraOpen but takes no flag, since it has nothing to configure.
     */
    object USBCameraClear : StudioCommand()

    // 준비 모드

    data class StandBy(
        @SerializedName("category_no") val broadCategory: Int,
        @SerializedName("max_user") val broadMaxUser: Int,
        @SerializedName("grade") val broadGrade: Int,
        @SerializedName("wait_time") val nonStop: Int,
        @SerializedName("bitrate") val bitrate: Int,
        @SerializedName("port") val serverPort: Int,
        @SerializedName("enable_promotion") val isPaidPromotion: Boolean,
        @SerializedName("enable_visit_reject") val isVisitReject: Boolean,
        @SerializedName("ip") val serverIp: String,
        @SerializedName("ending_msg") val endMessage: String,
        @SerializedName("title") val broadTitle: String,
        @SerializedName("pwd") val broadPassword: String?,
        @SerializedName("hash_tag") val hashTag: String?
    ) : StudioCommand()

    // Live RTMP Only

    data class StandByRTMP(@SerializedName("rtmp_url") val rtmpUrl: String?) : StudioCommand()

    // 방송 정보 갱신

    data class Update(
        @SerializedName("bno") var broadNumber: Int,
        @SerializedName("category_no") var broadCategory: Int,
        var broadMaxUser: Int,
        @SerializedName("max_user") var broadGrade: Int,
        @SerializedName("wait_time") var nonStop: Int,
        @SerializedName("enable_auto_save") var isAutoSave: Boolean,
        @SerializedName("enable_promotion") var isPaidPromotion: Boolean,
        @SerializedName("enable_visit_reject") var isVisitReject: Boolean,
        @SerializedName("title") var broadTitle: String,
        @SerializedName("pwd") var broadPassword: String,
        @SerializedName("hash_tag") var hashTag: String
    ) : StudioCommand()

    // 방송 종료

    data class Close(
        @SerializedName("bno") val broadNumber: Int,
        @SerializedName("opt") val opt: Int,
        @SerializedName("wait_time") val waitingTime: Int
    ) : StudioCommand()

    // 방송중 설정

    data class AutoFocus(@SerializedName("enable") val enable: Boolean) : StudioCommand()

    /**
     * Unlike the neighbouring commands, x and y carry no SerializedName keys.
     */
    data class ManualFocus(val x: Int, val y: Int) : StudioCommand()

    /**
     * Mic, Flash, AdaptiveMode, MultiCamera and AutoFocus all serialize to the same {"enable": …}
     * shape, so the JSON alone does not tell them apart and the command type must be known
     * separately.
     */
    data class Mic(@SerializedName("enable") val enable: Boolean) : StudioCommand()

    /**
     * Only cameraId is required; Camera(1) yields isFrontMirror = false and isChangeBlur = false.
     */
    data class Camera(
        @SerializedName("camera_id") val cameraId: Int,
        @SerializedName("enable_front_mirror") val isFrontMirror: Boolean = false,
        @SerializedName("is_change_blur") val isChangeBlur: Boolean = false
    ) : StudioCommand()

    /**
     * True turns the flash on and false turns it off.
     */
    data class Flash(@SerializedName("enable") val enable: Boolean) : StudioCommand()

    data class AdaptiveMode(@SerializedName("enable") val enable: Boolean) : StudioCommand()

    data class MultiCamera(@SerializedName("enable") val enable: Boolean) : StudioCommand()

    /**
     * renderFilter has no SerializedName key and defaults to null, so a Filter built from type and
     * layer alone holds no IRenderFilter.
     */
    data class Filter(
        @SerializedName("type") val type: Int,
        @SerializedName("layer") val layer: Int,
        val renderFilter: IRenderFilter? = null
    ) : StudioCommand()

    /**
     * Carries a bitrate under the same "bitrate" key as Bitrate and StandBy, alongside the preview
     * size.
     */
    data class Preview(
        @SerializedName("width") val width: Int,
        @SerializedName("height") val height: Int,
        @SerializedName("bitrate") val bitrate: Int
    ) : StudioCommand()

    /**
     * Holds a bitrate alone, without any size change.
     */
    data class Bitrate(@SerializedName("bitrate") val bitrate: Int) : StudioCommand()

    /**
     * Its "frame_rate" key differs from the property name frameRate, so JSON must use the
     * underscored form.
     */
    data class Framerate(@SerializedName("frame_rate") val frameRate: Int) : StudioCommand()
}
