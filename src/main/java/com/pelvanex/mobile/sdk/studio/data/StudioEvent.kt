/*
 * Defines the closed set of events a studio session can report, so a `when` over StudioEvent can
 * be checked for exhaustiveness. Objects are payload-free signals, while data classes carry values
 * and get equality, copy and toString. The annotated classes are meant for Gson, which maps
 * snake_case JSON keys onto differently named Kotlin properties. ResponseData keeps its payload as
 * raw JSON text and parses it only when asked.
 */
package com.pelvanex.mobile.sdk.studio.data

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

sealed class StudioEvent {

    object Init : StudioEvent()

    object Duplicate : StudioEvent()

    object Ready : StudioEvent()

    object CameraBlur : StudioEvent()

    data class Preview(
        val isStarted: Boolean
    ) : StudioEvent()

    data class State(
        val devType: Int,
        val broadStat: Int
    ) : StudioEvent()

    /**
     * Constructing NetState() without an argument yields state 0.
     */
    data class NetState(
        val state: Int = 0
    ) : StudioEvent()

    data class CameraSessionState(
        val isExternalCamera: Boolean,
        val sessionState: Int
    ) : StudioEvent()

    data class Join(
        val chatIp: String,
        val chatPort: Int,
        val chatNo: Int,
        val broadNo: Int
    ) : StudioEvent()

    data class Update(
        val broadNo: Int,
        val maxUser: Int,
        val category: Int,
        val grade: Int,
        val hide: Int
    ) : StudioEvent()

    data class Bitrate(
        val bitrate: Int
    ) : StudioEvent()

    data class UserCount(
        val viewerCount: Int,
        val mainChPCUser: Int,
        val mainChMBUser: Int,
        val cloneCount: Int,
        val accumulatedViewerCount: Int
    ) : StudioEvent()

    data class Close(
        val type: Int
    ) : StudioEvent()

    /**
     * Gson fills svcCode from the JSON key "svc" and errorCode from "code".
     */
    data class Error(
        @SerializedName("svc")
        val svcCode: Int,
        @SerializedName("code")
        val errorCode: Int
    ) : StudioEvent()

    data class MultiCameraError(
        val error : String
    ) : StudioEvent()

    /**
     * Property names do not follow the keys, so a lookup by key must use the annotation:
     * "extension_id" lands in platformId, "active_area" in extType, "user_screen_url" in extUrl
     * and "is_mobile" in mobileYN.
     */
    data class ExtModeActive(
        @SerializedName("user_id")
        val userId: String,
        @SerializedName("extension_id")
        val platformId: String,
        @SerializedName("broad_type")
        val broadType: Int,
        @SerializedName("bno")
        val broadNo: Int,
        @SerializedName("active_area")
        val extType: String,
        @SerializedName("version")
        val extVersion: String,
        @SerializedName("active_flag")
        val activeFlag: String,
        @SerializedName("user_screen_url")
        val extUrl: String,
        @SerializedName("delay_time")
        val delayTime: Int,
        @SerializedName("is_mobile")
        val mobileYN: String
    ) : StudioEvent()

    /**
     * The "action" key of the payload is read into state.
     */
    data class ExtModeState(
        @SerializedName("action")
        val state: String,
        @SerializedName("user_id")
        val userId: String,
        @SerializedName("extension_id")
        val platformId: String,
        @SerializedName("broad_type")
        val broadType: Int,
        @SerializedName("bno")
        val broadNo: Int,
        @SerializedName("active_area")
        val extType: String,
        @SerializedName("active_flag")
        val activeFlag: String,
        @SerializedName("is_mobile")
        val mobileYN: String
    ) : StudioEvent()

    data class ExtModeUpdate(
        @SerializedName("user_id")
        val userId: String,
        @SerializedName("extension_id")
        val platformId: String,
        @SerializedName("broad_type")
        val broadType: Int,
        @SerializedName("bno")
        val broadNo: Int,
        @SerializedName("update_version")
        val updateVersion: String,
        @SerializedName("is_mobile")
        val mobileYN: String
    ) : StudioEvent()

    data class ResponseData(
        val result: Int,
        val data: String
    ) : StudioEvent() {

        // Being reified lets T::class.java be read at runtime, but only the raw class reaches
        // Gson, so type arguments of T are not used in parsing; each call builds a fresh Gson.
        inline fun <reified T> get(): T {
            val gson = Gson()
            return gson.fromJson(data, T::class.java)
        }

        // A new JSONObject is parsed on every call, and text that is not a JSON object makes the
        // constructor throw JSONException.
        fun toJson(): JSONObject {
            return JSONObject(data)
        }
    }

    /**
     * Carries its string unparsed, leaving interpretation to the receiver.
     */
    data class Bypass(
        val data: String
    ) : StudioEvent()

    data class ExternalCameraName(
        val productName: String
    ) : StudioEvent()
}
