/*
 * Bridges an app-facing chat client to a ChatStreamer: app commands go out to the streamer, and
 * the streamer's coded JSON callbacks come back to the app as Handler messages. Two HandlerThreads
 * keep the flow one-way each: appToSDKHandler runs every streamer call in order, and
 * sdkToAppHandler forwards each parsed result to the app's callback Handler as a Message whose
 * what is the code and whose obj is the parsed info. init must run before any command, because the
 * streamer is created inside a task that init posts. User-list replies are held for up to one
 * second so that follow-up codes 58/59 can merge extra per-user data into them before delivery.
 */
package com.pelvanex.mobile.sdk.chat

import android.os.Handler
import android.os.HandlerThread

import com.pelvanex.mobile.sdk.chat.datas.BuilderData
import com.pelvanex.mobile.sdk.chat.datas.ChatDefine
import com.pelvanex.mobile.sdk.chat.datas.ChatFlag
import com.pelvanex.mobile.sdk.chat.info.ChatADConEffectInfo
import com.pelvanex.mobile.sdk.chat.info.ChatADConStationInfo
import com.pelvanex.mobile.sdk.chat.info.ChatAdminNoticeInfo
import com.pelvanex.mobile.sdk.chat.info.ChatBJNoticeInfo
import com.pelvanex.mobile.sdk.chat.info.ChatBJStateInfo
import com.pelvanex.mobile.sdk.chat.info.ChatBanWordInfo
import com.pelvanex.mobile.sdk.chat.info.ChatBattleMissionGiftInfo
import com.pelvanex.mobile.sdk.chat.info.ChatBattleMissionNoticeInfo
import com.pelvanex.mobile.sdk.chat.info.ChatBattleMissionSettleInfo
import com.pelvanex.mobile.sdk.chat.info.ChatBlockInfo
import com.pelvanex.mobile.sdk.chat.info.ChatBroadPauseInfo
import com.pelvanex.mobile.sdk.chat.info.ChatDetectLanguageInfo
import com.pelvanex.mobile.sdk.chat.info.ChatDirectMsgInfo
import com.pelvanex.mobile.sdk.chat.info.ChatDumbInfo
import com.pelvanex.mobile.sdk.chat.info.ChatEmoticonInfo
import com.pelvanex.mobile.sdk.chat.info.ChatErrorInfo
import com.pelvanex.mobile.sdk.chat.info.ChatFanLetterInfo
import com.pelvanex.mobile.sdk.chat.info.ChatFollowCeremonyInfo
import com.pelvanex.mobile.sdk.chat.info.ChatFollowItemEffectInfo
import com.pelvanex.mobile.sdk.chat.info.ChatFollowItemInfo
import com.pelvanex.mobile.sdk.chat.info.ChatGemItemSendInfo
import com.pelvanex.mobile.sdk.chat.info.ChatGiftSubInfo
import com.pelvanex.mobile.sdk.chat.info.ChatGoodsInfo
import com.pelvanex.mobile.sdk.chat.info.ChatIceModeInfo
import com.pelvanex.mobile.sdk.chat.info.ChatItemDropInfo
import com.pelvanex.mobile.sdk.chat.info.ChatItemSellEffectInfo
import com.pelvanex.mobile.sdk.chat.info.ChatJoinChannelInfo
import com.pelvanex.mobile.sdk.chat.info.ChatKickAndCancelInfo
import com.pelvanex.mobile.sdk.chat.info.ChatKickListInfo
import com.pelvanex.mobile.sdk.chat.info.ChatKickMsgStateInfo
import com.pelvanex.mobile.sdk.chat.info.ChatLoginInfo
import com.pelvanex.mobile.sdk.chat.info.ChatMidRollInfo
import com.pelvanex.mobile.sdk.chat.info.ChatMissionGiftInfo
import com.pelvanex.mobile.sdk.chat.info.ChatMissionNoticeInfo
import com.pelvanex.mobile.sdk.chat.info.ChatMissionSettleInfo
import com.pelvanex.mobile.sdk.chat.info.ChatMissionSettleUserInfo
import com.pelvanex.mobile.sdk.chat.info.ChatMissionSettleUserItem
import com.pelvanex.mobile.sdk.chat.info.ChatMsgInfo
import com.pelvanex.mobile.sdk.chat.info.ChatNoticeInfo
import com.pelvanex.mobile.sdk.chat.info.ChatOGQEmoticonGiftInfo
import com.pelvanex.mobile.sdk.chat.info.ChatPollInfo
import com.pelvanex.mobile.sdk.chat.info.ChatPromotionInfo
import com.pelvanex.mobile.sdk.chat.info.ChatQuickViewInfo
import com.pelvanex.mobile.sdk.chat.info.ChatQuitInfo
import com.pelvanex.mobile.sdk.chat.info.ChatSavvyNoticeInfo
import com.pelvanex.mobile.sdk.chat.info.ChatSetNicknameInfo
import com.pelvanex.mobile.sdk.chat.info.ChatSetreMaintimeInfo
import com.pelvanex.mobile.sdk.chat.info.ChatSlowModeInfo
import com.pelvanex.mobile.sdk.chat.info.ChatStarBalloonInfo
import com.pelvanex.mobile.sdk.chat.info.ChatSubBJInfo
import com.pelvanex.mobile.sdk.chat.info.ChatSubtitleInfo
import com.pelvanex.mobile.sdk.chat.info.ChatTranslationInfo
import com.pelvanex.mobile.sdk.chat.info.ChatTranslationStateInfo
import com.pelvanex.mobile.sdk.chat.info.ChatUseItemInfo
import com.pelvanex.mobile.sdk.chat.info.ChatUserFlagInfo
import com.pelvanex.mobile.sdk.chat.info.ChatUserListInfo
import com.pelvanex.mobile.sdk.chat.info.ChatVODADConInfo
import com.pelvanex.mobile.sdk.chat.info.ChatVODBalloonInfo
import com.pelvanex.mobile.sdk.chat.info.ChatVideoBalloonInfo
import com.pelvanex.mobile.sdk.chat.input.ChatCommand
import com.pelvanex.mobile.sdk.streamer.ChatStreamer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import org.json.JSONObject

import app.log.ByteArrayTypeAdapter
import app.log.IntegerTypeAdapter
import app.log.StringTypeAdapter
import app.log.Logger
import app.log.LoggingHandler

/**
 * Holds one chat session per id and serves as both the app's ChatClient and the streamer's
 * callback target, so the streamer calls onChatData on this same object.
 */
internal class ChatClientImpl constructor(val id: String) : ChatClient,
    ChatStreamer.ChattingCallback {

    /**
     * Includes the id so that logs from several client instances can be told apart.
     */
    private val TAG: String = "SDK_CHAT_$id"

    /**
     * Set true just before the streamer connects and cleared by stop or by a reconnect, so stop
     * tears the streamer down only once per connection.
     */
    private var isConnected = false
    /**
     * Holds the userId of the most recent ChatLoginInfo parsed from code 1.
     */
    private var myChatId: String? = null
    /**
     * Zero means no user list is pending; otherwise it is the code (5 or 6) under which the held
     * userListInfo will be sent to the app.
     */
    private var userListTimeoutType = 0

    /**
     * Assigned only inside the task that init posts, so any streamer access queued on
     * appToSDKHandler after init sees it set, while an access before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var streamer: ChatStreamer
    /**
     * Both threads start when the object is built; release nulls these handlers, and init builds
     * new ones only when they are null.
     */
    private var appToSDKHandler: LoggingHandler? =
        LoggingHandler(HandlerThread("AppToSDK_Chat_$id").apply { start() }.looper)
    private var sdkToAppHandler: LoggingHandler? =
        LoggingHandler(HandlerThread("SDKToApp_Chat_$id").apply { start() }.looper)

    /**
     * Replaced by init; connectChatServer reads userId, cookie, fanTicket and flag from it on each
     * connect.
     */
    private var builderData = BuilderData()
    /**
     * A no-argument Handler binds to the looper of the constructing thread; setCallback swaps in
     * the app's Handler, and release swaps a fresh one back in.
     */
    private var callback = Handler()

    /**
     * Every fromJson in this class goes through these registered adapters for ByteArray, String
     * and Int fields.
     */
    private val customGson: Gson = GsonBuilder()
        .registerTypeHierarchyAdapter(ByteArray::class.java, ByteArrayTypeAdapter())
        .registerTypeAdapter(String::class.java, StringTypeAdapter())
        .registerTypeAdapter(Int::class.java, IntegerTypeAdapter())
        .create()

    /**
     * The pending user list, replaced by parseUserList and edited in place by addUserListExtend.
     */
    private var userListInfo: ChatUserListInfo? = null

    /**
     * Parses {"list":[{"user_id":..,"add_info":..}]} and copies each add_info onto every held user
     * entry with the same userId; for example {"list":[{"user_id":"a","add_info":"x"}]} sets
     * addInfo "x" on user "a". Items missing either value are skipped. It then clears the pending
     * state and returns a deep copy, so the app gets a snapshot that later edits cannot change;
     * with no held list it returns null.
     */
    private fun addUserListExtend(data: String): ChatUserListInfo? {
        val jsonObject = JSONObject(data)
        val jsonList = jsonObject.optJSONArray("list")
        jsonList?.let {
            // For an empty array end is -1, and the range 0..-1 runs no iterations.
            val end = it.length() - 1
            for (i in 0..end) {
                val item = it.optJSONObject(i)
                val userId = item?.optString("user_id", "") ?: ""
                val addInfo = item?.optString("add_info", "") ?: ""

                if (userId.isNotEmpty() && addInfo.isNotEmpty()) {
                    userListInfo?.let { userListInfo ->
                        userListInfo.userList?.forEach {
                            if (it.userId == userId) {
                                it.addInfo = addInfo
                            }
                        }
                    }
                }
            }
        }

        // Clearing the type and the timer means the list goes out once, through onChatData,
        // instead of again when the one-second timer fires.
        userListTimeoutType = 0
        userListHandler.removeCallbacksAndMessages(null)
        return userListInfo?.deepCopy()
    }

    /**
     * Runs on the appToSDK thread, called from processCommand; when a session is already open it
     * is shut down first so the streamer is re-initialised cleanly.
     */
    private fun connectChatServer(command: ChatCommand.Start) {
        Logger.d(TAG, "in")

        if (isConnected) {
            Logger.d(TAG, "already connected")

            // Drops messages still queued for the app from the previous session so they do not mix
            // with the new one.
            callback.removeCallbacksAndMessages(null)
            isConnected = false
            streamer.disconnectChat()
            streamer.uninit()
        }

        var userId = builderData.userId
        var cookie = builderData.cookie
        var fanTicket = builderData.fanTicket
        var flag = builderData.flag

        // guest 접속 : 요청반 파라메터 무시 처리
        if (ChatFlag.check(builderData.flag, ChatFlag.LIVECHAT_USERFLAG_GUEST) || command.isGuest) {
            userId = ""
            cookie = ""
            fanTicket = ""
            // The flag becomes the integer form of the guest flag alone, so any other bits set in
            // builderData.flag are not sent for a guest.
            flag = ChatFlag.toInteger(ChatFlag.toArray(ChatFlag.LIVECHAT_USERFLAG_GUEST))
        }

        // Set before streamer.init, so a stop issued after this point disconnects and
        // uninitialises the streamer.
        isConnected = true

        streamer.init()
        streamer.connectChatServer(
            command.isStudio,
            command.ip,
            command.port,
            command.roomNo,
            cookie,
            fanTicket,
            userId,
            flag,
            command.cinCoutLog
        )

        Logger.d(TAG, "out")
    }

    /**
     * Without a looper argument this binds to the constructing thread's looper, so the user-list
     * timer runs there rather than on either SDK thread.
     */
    private var userListHandler = Handler()

    /**
     * Each list element is an array [userId, nick, balloon count, manager, subscribe], where 1
     * means true; ["u1","Nick",30,1,0] gives manager true and subscribe false. chno and fanOrder
     * are read outside the try, so a missing field there throws to the caller. A malformed element
     * ends the loop, keeping the items parsed so far, and is only logged.
     */
    private fun missionSettleUserParse(result: JsonObject): ChatMissionSettleUserInfo {
        val chno = result["chno"].asInt

        val fanOrder = result["fanOrder"].asInt
        val list = result.getAsJsonArray("list")
        val listItems = mutableListOf<ChatMissionSettleUserItem>()
        try {
            list.forEach {
                val item = it.asJsonArray
                val userId = item[0].asString
                val userNick = item[1].asString
                val ballonCnt = item[2].asInt
                val manager = item[3].asInt == 1
                val subscribe = item[4].asInt == 1

                listItems.add(
                    ChatMissionSettleUserItem(
                        userId = userId,
                        userNick = userNick,
                        ballonCnt = ballonCnt,
                        manager = manager,
                        subscribe = subscribe
                    )
                )
            }
        } catch (e: Exception) {
            Logger.d(TAG, "Error : $e")
        }
        return ChatMissionSettleUserInfo(chno, fanOrder, listItems)
    }

    /**
     * Holds a freshly parsed list instead of sending it, leaving a one-second window for codes
     * 58/59 to merge extra data or for code 7 to flush it early.
     */
    private fun parseUserList(data: String?, type: Int) {
        // A non-zero value means an earlier list is still waiting for its timer; it is sent as it
        // stands before being replaced, and its timer is dropped.
        if (userListTimeoutType != 0) {
            sendMessageToApp(userListTimeoutType, userListInfo)
            userListHandler.removeCallbacksAndMessages(null)
        }

        // Recorded so that a later 58/59 reply or code 7 sends the list under the code that first
        // carried it.
        userListTimeoutType = type
        userListInfo = customGson.fromJson(data, ChatUserListInfo::class.java)

        // If nothing claims the list within 1000 ms it is sent as held; for example, code 5 at t=0
        // with no follow-up reaches the app as code 5 at about t=1s.
        userListHandler.postDelayed({
            sendMessageToApp(userListTimeoutType, userListInfo)
            userListTimeoutType = 0
        }, 1 * 1000)
    }

    /**
     * This and the other send helpers post the streamer call to appToSDKHandler again even though
     * processCommand already runs there, so the call runs after every task queued before it.
     */
    private fun sendChatBlockMode(command: ChatCommand.Block) {
        appToSDKHandler?.postTraced {
            // The streamer takes an Int, so the boolean is passed as 1 or 0.
            streamer.sendChatBlockMode(if (command.enable) 1 else 0)
        }
    }

    private fun sendChatManagerMessage(command: ChatCommand.ManagerMessage) {
        appToSDKHandler?.postTraced {
            // Text is passed to the streamer as UTF-8 bytes, as in sendChatMessage and
            // sendDirectMessage.
            streamer.sendChatManagerMessage(command.msg.toByteArray(Charsets.UTF_8))
        }
    }

    private fun sendChatMessage(command: ChatCommand.Message) {
        appToSDKHandler?.postTraced {
            streamer.sendChatMessage(command.msg.toByteArray(Charsets.UTF_8), command.type)
        }
    }

    private fun sendChatSlowMode(command: ChatCommand.SetSlowMode) {
        appToSDKHandler?.postTraced {
            streamer.sendChatSlowMode(command.roomNo, command.manualTime)
        }
    }

    private fun sendClientDobaeInfo(command: ChatCommand.Spam) {
        appToSDKHandler?.postTraced {
            streamer.sendClientDobaeInfo(command.lastMsg, command.type)
        }
    }

    private fun sendDetectLanguage(command: ChatCommand.DetectLanguage) {
        appToSDKHandler?.postTraced {
            streamer.sendDetectLanguage(command.userParam1, command.userParam2, command.msg)
        }
    }

    private fun sendDirectMessage(command: ChatCommand.DirectMessage) {
        appToSDKHandler?.postTraced {
            streamer.sendDirectMessage(command.userId, command.msg.toByteArray(Charsets.UTF_8))
        }
    }

    private fun sendDumbUser(command: ChatCommand.Dumb) {
        appToSDKHandler?.postTraced {
            streamer.sendDumbUser(command.userId, command.lastMsg)
        }
    }

    private fun sendIceMode(command: ChatCommand.IceMode) {
        appToSDKHandler?.postTraced {
            streamer.sendIceMode(command.mode)
        }
    }

    /**
     * Takes no arguments; the streamer sends the join-complete notice from its own session state.
     */
    private fun sendJoinComplete() {
        appToSDKHandler?.postTraced {
            streamer.sendJoinComplete()
        }
    }

    private fun sendKickAndCancel(command: ChatCommand.KickAndCancel) {
        appToSDKHandler?.postTraced {
            streamer.sendKickAndCancel(
                command.userId,
                command.userNick,
                command.bjId,
                command.msg,
                command.type,
                command.broadNo
            )
        }
    }

    private fun sendKickUserList(command: ChatCommand.KickUserList) {
        appToSDKHandler?.postTraced {
            streamer.sendKickUserList(command.broadNo)
        }
    }

    /**
     * Delivery takes two hops: a task on the sdkToApp thread, then a Message on the callback
     * Handler's looper. args may be null. Once release has nulled sdkToAppHandler, nothing is
     * sent.
     */
    private fun sendMessageToApp(what: Int, args: Any?) {
        sdkToAppHandler?.post {
            callback.obtainMessage(what, args).sendToTarget()
        }
    }

    private fun sendSetBlackList(command: ChatCommand.SetBlackList) {
        appToSDKHandler?.postTraced {
            streamer.sendSetBlackList(command.broadNo, command.reqUserId, command.userId)
        }
    }

    private fun sendSetNickname(command: ChatCommand.SetNickName) {
        appToSDKHandler?.postTraced {
            streamer.sendSetNickname(command.userNick, command.type)
        }
    }

    private fun sendSetSubBJUser(command: ChatCommand.SetManager) {
        appToSDKHandler?.postTraced {
            streamer.sendSetSubBJUser(command.userId, command.enable)
        }
    }

    private fun sendSetUserFlag(command: ChatCommand.SetUserFlag) {
        appToSDKHandler?.postTraced {
            // ChatFlag.toLong converts the command's flag set into the Long form the streamer
            // expects.
            streamer.sendSetUserFlag(ChatFlag.toLong(command.flag), command.msg)
        }
    }

    private fun sendTranslation(command: ChatCommand.Translation) {
        appToSDKHandler?.postTraced {
            streamer.sendTranslation(command.userParam, command.mode, command.msg, command.language)
        }
    }

    private fun sendUserList() {
        appToSDKHandler?.postTraced {
            streamer.sendUserList()
        }
    }

    /**
     * Must be called before processCommand, setReceivePacket or release, since each of those
     * reaches the streamer on appToSDKHandler.
     */
    fun init(builderData: BuilderData) {

        /**
         * 초기 설정 값 처리
         */
        Logger.d(TAG, "in")
        this.builderData = builderData

        // Rebuilds only what release nulled, so calling init after release gives fresh threads
        // while a first init reuses those made at construction.
        if (appToSDKHandler == null) {
            val handlerThread = HandlerThread("AppToSDK_Chat_$id").apply {
                start()
            }
            appToSDKHandler = LoggingHandler(handlerThread.looper)
        }
        if (sdkToAppHandler == null) {
            val handlerThread = HandlerThread("SDKToApp_Chat_$id").apply {
                start()
            }
            sdkToAppHandler = LoggingHandler(handlerThread.looper)
        }

        // The streamer is built on the appToSDK thread, and any task posted afterwards runs after
        // this assignment.
        appToSDKHandler?.postTraced {
            streamer = ChatStreamer(id)
            streamer.setCallback(this)
        }
    }

    /**
     * Called by the streamer for each incoming event. It maps the code to an info class, rewrites
     * the code for subtyped or list-extension events, and forwards the (code, args) pair to the
     * app. Codes not listed are still forwarded, with null args.
     */
    override fun onChatData(
        what: Int,
        data: String?
    ) {
        var type = what

        // Trimmed payload with all line breaks removed
        val json = data?.trim()?.replace(Regex("\\r\\n|\\r|\\n|\\n\\r"), "")

        var args: Any? = null
        when (type) {
            1000 -> {
                args = customGson.fromJson(json, ChatErrorInfo::class.java)
            }

            // Passes the raw data through unchanged, without the trimming and line-break removal
            // applied to the other codes.
            1002 -> {
                args = data
            }

            1 -> {
                args = customGson.fromJson(json, ChatLoginInfo::class.java)
                myChatId = (args as ChatLoginInfo).userId
            }

            2 -> {
                args = customGson.fromJson(json, ChatJoinChannelInfo::class.java)
            }

            3,
            4 -> {
                args = customGson.fromJson(json, ChatMsgInfo::class.java)
            }

            // Returns early because delivery is left to parseUserList's timer, to code 7 or to
            // codes 58/59.
            5,
            6 -> {
                parseUserList(json, type)
                return
            }

            // Flushes a pending list at once and cancels its timer; afterwards code 7 itself is
            // still sent with null args.
            7 -> {
                if (userListTimeoutType != 0) {
                    sendMessageToApp(userListTimeoutType, userListInfo)
                    userListHandler.removeCallbacksAndMessages(null)
                    userListTimeoutType = 0
                }
            }

            8 -> {
                args = customGson.fromJson(json, ChatBJStateInfo::class.java)
            }

            9 -> {
                args = customGson.fromJson(json, ChatDumbInfo::class.java)
            }

            10 -> {
                args = customGson.fromJson(json, ChatDirectMsgInfo::class.java)
            }

            11 -> {
                args = customGson.fromJson(json, ChatNoticeInfo::class.java)
            }

            12 -> {
                args = customGson.fromJson(json, ChatKickAndCancelInfo::class.java)
            }

            13 -> {
                args = customGson.fromJson(json, ChatKickListInfo::class.java)
            }

            14 -> {
                args = customGson.fromJson(json, ChatUserFlagInfo::class.java)
            }

            15 -> {
                args = customGson.fromJson(json, ChatTranslationInfo::class.java)
            }

            16 -> {
                args = customGson.fromJson(json, ChatDetectLanguageInfo::class.java)
            }

            17 -> {
                args = customGson.fromJson(json, ChatBlockInfo::class.java)
            }

            18 -> {
                args = customGson.fromJson(json, ChatSetNicknameInfo::class.java)
            }

            19 -> {
                args = customGson.fromJson(json, ChatSubBJInfo::class.java)
            }

            20 -> {
                args = customGson.fromJson(json, ChatIceModeInfo::class.java)
            }

            21 -> {
                args = customGson.fromJson(json, ChatQuitInfo::class.java)
            }

            22 -> {
                args = customGson.fromJson(json, ChatADConStationInfo::class.java)
            }

            23 -> {
                args = customGson.fromJson(json, ChatItemDropInfo::class.java)
            }

            24 -> {
                args = customGson.fromJson(json, ChatEmoticonInfo::class.java)
            }

            25 -> {
                args = customGson.fromJson(json, ChatGiftSubInfo::class.java)
            }

            27,
            28 -> {
                args = customGson.fromJson(json, ChatStarBalloonInfo::class.java)
            }

            29,
            30 -> {
                args = customGson.fromJson(json, ChatFanLetterInfo::class.java)
            }

            31 -> {
                args = customGson.fromJson(json, ChatUseItemInfo::class.java)
            }

            32 -> {
                args = customGson.fromJson(json, ChatQuickViewInfo::class.java)
            }

            33 -> {
                args = customGson.fromJson(json, ChatPollInfo::class.java)
            }

            34 -> {
                args = customGson.fromJson(json, ChatBanWordInfo::class.java)
            }

            35 -> {
                args = customGson.fromJson(json, ChatAdminNoticeInfo::class.java)
            }

            36,
            37 -> {
                args = customGson.fromJson(json, ChatGoodsInfo::class.java)
            }

            38 -> {
                args = customGson.fromJson(json, ChatPromotionInfo::class.java)
            }

            39 -> {
                args = customGson.fromJson(json, ChatSetreMaintimeInfo::class.java)
            }

            40 -> {
                args = customGson.fromJson(json, ChatBroadPauseInfo::class.java)
            }

            41 -> {
                args = customGson.fromJson(json, ChatVODBalloonInfo::class.java)
            }

            42 -> {
                args = customGson.fromJson(json, ChatADConEffectInfo::class.java)
            }

            43 -> {
                args = customGson.fromJson(json, ChatKickMsgStateInfo::class.java)
            }

            44 -> {
                args = customGson.fromJson(json, ChatFollowItemInfo::class.java)
            }

            45 -> {
                args = customGson.fromJson(json, ChatItemSellEffectInfo::class.java)
            }

            46 -> {
                args = customGson.fromJson(json, ChatFollowItemEffectInfo::class.java)
            }

            47 -> {
                args = customGson.fromJson(json, ChatVODADConInfo::class.java)
            }

            48 -> {
                args = customGson.fromJson(json, ChatBJNoticeInfo::class.java)
            }

            49 -> {
                args = customGson.fromJson(json, ChatTranslationStateInfo::class.java)
            }

            50 -> {
                args = customGson.fromJson(json, ChatVideoBalloonInfo::class.java)
            }

            51 -> {
                args = customGson.fromJson(json, ChatOGQEmoticonGiftInfo::class.java)
            }

            52 -> {
                args = customGson.fromJson(json, ChatMidRollInfo::class.java)
            }

            53 -> {
                args = customGson.fromJson(json, ChatGemItemSendInfo::class.java);
            }

            54 -> {
                val jObject = JSONObject(json ?: "")

                // The payload's "type" field picks the info class and replaces code 54 with a
                // ChatDefine.Info constant; any other value leaves the code as 54 with null args.
                when (jObject.optString("type")) {
                    "GIFT" -> {
                        type = ChatDefine.Info.BATTLE_MISSION_GIFT
                        args = customGson.fromJson(json, ChatBattleMissionGiftInfo::class.java)
                    }
                    "SETTLE" -> {
                        type = ChatDefine.Info.BATTLE_MISSION_SETTLE
                        args = customGson.fromJson(json, ChatBattleMissionSettleInfo::class.java)
                    }
                    "NOTICE" -> {
                        type = ChatDefine.Info.BATTLE_MISSION_NOTICE
                        args = customGson.fromJson(json, ChatBattleMissionNoticeInfo::class.java)
                    }
                    "CHALLENGE_SETTLE" -> {
                        type = ChatDefine.Info.MISSION_SETTLE
                        args = customGson.fromJson(json, ChatMissionSettleInfo::class.java)
                    }
                    "CHALLENGE_GIFT" -> {
                        type = ChatDefine.Info.MISSION_GIFT
                        args = customGson.fromJson(json, ChatMissionGiftInfo::class.java)
                    }
                    "CHALLENGE_NOTICE" -> {
                        type = ChatDefine.Info.MISSION_NOTICE

                        // Built by hand rather than through Gson: a missing title becomes "", and
                        // success is true only when mission_status is exactly "SUCCESS", so a
                        // missing status counts as "FAIL".
                        args = ChatMissionNoticeInfo(
                            jObject.optString("title", ""),
                            jObject.optString("mission_status", "FAIL") == "SUCCESS"
                        )
                    }
                }
            }
            55 -> {
                args = customGson.fromJson(json, ChatSubtitleInfo::class.java)
            }
            56 -> {
                args = customGson.fromJson(json, ChatSlowModeInfo::class.java)
            }
            57 -> {
                // Parsed first into a generic JsonObject because the user entries are positional
                // arrays that missionSettleUserParse reads by index.
                args = missionSettleUserParse(customGson.fromJson(json, JsonObject::class.java))
            }

            // The merged list is sent under the pending list's code (5 or 6), not 58/59. That code
            // must be read before addUserListExtend resets it to 0. With a null payload the code
            // stays 58/59 and args stay null.
            58,
            59 -> {
                json?.let {
                    type = userListTimeoutType
                    args = addUserListExtend(it)
                }
            }
            60 -> {
                args = customGson.fromJson(json, ChatFollowCeremonyInfo::class.java)
            }
            61 -> {
                args = customGson.fromJson(json, ChatSavvyNoticeInfo::class.java)
            }
        }

        // Reached by every code except 5 and 6, so each event the streamer reports produces
        // exactly one app message here.
        sendMessageToApp(type, args)
    }

    /**
     * 채팅과 관련된 커맨드 처리
     *
     * @param command 커맨드
     */
    override fun processCommand(command: ChatCommand) {
        appToSDKHandler?.postTraced {
            Logger.d(TAG, "command:" + command)
            if (command is ChatCommand.Start) {
                connectChatServer(command)
            } else if (command is ChatCommand.DetectLanguage) {
                sendDetectLanguage(command)
            } else if (command is ChatCommand.DirectMessage) {
                sendDirectMessage(command)
            } else if (command is ChatCommand.Dumb) {
                sendDumbUser(command)
            } else if (command is ChatCommand.IceMode) {
                sendIceMode(command)
            } else if (command is ChatCommand.KickAndCancel) {
                sendKickAndCancel(command)
            } else if (command is ChatCommand.KickUserList) {
                sendKickUserList(command)
            } else if (command is ChatCommand.ManagerMessage) {
                sendChatManagerMessage(command)
            } else if (command is ChatCommand.Message) {
                sendChatMessage(command)
            } else if (command is ChatCommand.SetNickName) {
                sendSetNickname(command)
            } else if (command is ChatCommand.SetManager) {
                sendSetSubBJUser(command)
            } else if (command is ChatCommand.SetUserFlag) {
                sendSetUserFlag(command)
            } else if (command is ChatCommand.Translation) {
                sendTranslation(command)
            } else if (command is ChatCommand.Block) {
                sendChatBlockMode(command)
            } else if (command is ChatCommand.Spam) {
                sendClientDobaeInfo(command)
            } else if (command is ChatCommand.SetBlackList) {
                sendSetBlackList(command)
            } else if (command is ChatCommand.JoinComplete) {
                sendJoinComplete()
            } else if (command is ChatCommand.UserList) {
                sendUserList()
            } else if (command is ChatCommand.Stop) {
                stop()
            } else if (command is ChatCommand.SetSlowMode) {
                sendChatSlowMode(command)
            }
        }
    }

    /**
     * Posted, so it runs after commands already queued. The handlers are then nulled, so later
     * posts and app messages are dropped until init builds new threads. Resetting callback
     * releases the app's Handler.
     */
    override fun release() {
        appToSDKHandler?.postTraced {
            stop()
            appToSDKHandler?.quitAndClear()
            sdkToAppHandler?.quitAndClear()

            callback = Handler()
            appToSDKHandler = null
            sdkToAppHandler = null
        }
    }

    /**
     * Not posted: the new Handler receives every message whose sdkToApp task runs after this
     * assignment.
     */
    override fun setCallback(callback: Handler) {
        Logger.d(TAG, "in")
        this.callback = callback
    }

    /**
     * Posted like other streamer calls, so it needs init to have run first.
     */
    override fun setReceivePacket(enable: Boolean) {
        Logger.d(TAG, "enable:$enable")
        appToSDKHandler?.postTraced {
            streamer.setReceivePacket(enable)
        }
    }

    /**
     * Does nothing when not connected. Otherwise it disconnects and uninitialises the streamer,
     * then clears queued messages on the app callback and both SDK handlers. Called from a Stop
     * command on the appToSDK thread, this also drops any commands queued behind it.
     */
    fun stop() {
        Logger.d(TAG, "in")
        if (!isConnected) {
            Logger.d(TAG, "not connected")
            return
        }

        isConnected = false
        streamer.disconnectChat()
        streamer.uninit()
        callback.removeCallbacksAndMessages(null)
        appToSDKHandler?.removeCallbacksAndMessages(null)
        sdkToAppHandler?.removeCallbacksAndMessages(null)
        Logger.d(TAG, "out")
    }
}
