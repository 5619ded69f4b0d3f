/*
 * Defines the closed set of talk-on commands as LiveCommand subtypes, so a when over TalkOnCommand
 * can be exhaustive. Singletons carry no data, and the data classes carry broadcast number, BJ id
 * and user identity with equality by value.
 */
package com.pelvanex.mobile.sdk.player.live.input

sealed class TalkOnCommand : LiveCommand() {

    object SwitchCamera : TalkOnCommand()
    object Stop : TalkOnCommand()

    data class Request(
        val broadNo: Int,
        val bjId: String,
        val userId: String,
        val userNick: String,
        val isAdult: Boolean,
        val userGrade: Int
    ) : TalkOnCommand()

    /**
     * Unlike Request, these fields are var, so a Cancel can be changed after creation, which also
     * changes its equals and hashCode.
     */
    data class Cancel(
        var broadNo: Int,
        var bjId: String,
        var userId: String,
        var userNick: String
    ) : TalkOnCommand()

    /**
     * reason defaults to 0 here, so callers may omit it, while Reject requires it.
     */
    data class Accept(
        val broadNo: Int,
        val bjId: String,
        val userId: String,
        val userNick: String,
        /**
         *  BJ가 초대한 시청자 여부
         */
        val isInvite: Boolean,
        val reason: Int = 0,
        val roomNo: Long,
        val serverUrl: String,
        val enableMic: Boolean,
        val enableCamera: Boolean,
        val enableFrontCamera: Boolean

    ) : TalkOnCommand()

    data class Reject(
        val broadNo: Int,
        val bjId: String,
        val userId: String,
        val userNick: String,
        val isInvite: Boolean,
        val reason: Int
    ) : TalkOnCommand()

    data class Mic(var userId: String, var enable: Boolean) : TalkOnCommand()
    data class Camera(var userId: String, var enable: Boolean) : TalkOnCommand()
}
