/*
 * Defines the closed set of chat commands as a sealed hierarchy. Commands without arguments are
 * singleton objects, and commands with arguments are data classes holding the values they carry.
 * Because the hierarchy is sealed, a when expression over ChatCommand can cover every case without
 * an else branch.
 */
package com.pelvanex.mobile.sdk.chat.input

sealed class ChatCommand {

    object Stop : ChatCommand()
    object JoinComplete : ChatCommand()
    object UserList : ChatCommand()

    /**
     * isStudio and isGuest default to false. Callers must still supply ip, port, roomNo and
     * cinCoutLog.
     */
    data class Start(
        val isStudio: Boolean = false,
        val isGuest: Boolean = false,
        val ip: String,
        val port: Int,
        val roomNo: Int,
        val cinCoutLog: String
    ) : ChatCommand()

    data class Message(
        val msg: String,
        val type: Int
    ) : ChatCommand()

    data class ManagerMessage(
        val msg: String
    ) : ChatCommand()

    data class DirectMessage(
        val userId: String,
        val msg: String
    ) : ChatCommand()

    data class KickAndCancel(
        val bjId: String,
        val userId: String,
        val userNick: String,
        val msg: String,
        val type: Int,
        val broadNo: Int
    ) : ChatCommand()

    data class KickUserList(
        val broadNo: Int
    ) : ChatCommand()

    data class Translation(
        val userParam: Int,
        val mode: Int,
        val msg: String,
        val language: Int
    ) : ChatCommand()

    data class SetUserFlag(
        val flag: ByteArray,
        val msg: String
    ) : ChatCommand() {

        /**
         * The generated data-class equals would compare flag by array reference, so it is
         * overridden to compare the array's bytes. Two commands with equal bytes and equal msg are
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing runtime classes, rather than using an is-check, keeps equality symmetric.
            if (other == null || this::class != other::class) return false

            other as SetUserFlag

            if (!flag.contentEquals(other.flag)) return false
            if (msg != other.msg) return false

            return true
        }

        /**
         * The hash mixes flag's content hash with msg's hash using the factor 31, matching equals.
         * Changing flag's bytes after storing the command in a hashed collection changes its hash.
         */
        override fun hashCode(): Int {
            var result = flag.contentHashCode()
            result = 31 * result + msg.hashCode()
            return result
        }
    }

    data class DetectLanguage(
        val userParam1: Int,
        val userParam2: Int,
        val msg: String
    ) : ChatCommand()

    data class SetNickName(
        val userNick: String,
        val type: Int
    ) : ChatCommand()

    data class SetManager(
        val userId: String,
        val enable: Boolean
    ) : ChatCommand()

    data class IceMode(
        val mode: Int
    ) : ChatCommand()

    data class Dumb(
        val userId: String,
        val lastMsg: String
    ) : ChatCommand()

    data class Block(
        val enable: Boolean
    ) : ChatCommand()

    data class Spam(
        val lastMsg: String,
        val type: Int
    ) : ChatCommand()

    data class SetBlackList(
        val broadNo: Int,
        val reqUserId: String,
        val userId: String
    ) : ChatCommand()

    data class SetSlowMode(
        val roomNo: Int,
        val manualTime: Int
    ) : ChatCommand()
}
