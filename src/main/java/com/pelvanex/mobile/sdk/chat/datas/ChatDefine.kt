/*
 * Groups the chat SDK's numeric and string codes as compile-time constants, each set held in the
 * companion object of an empty annotation class nested in ChatDefine. The annotations keep SOURCE
 * retention, so they leave nothing in compiled class files. Each const val is inlined where it is
 * used, so a changed value only reaches code that is recompiled. The groups are independent: one
 * name can carry different values in different groups, so callers must qualify a constant with its
 * group.
 */
package com.pelvanex.mobile.sdk.chat.datas

/**
 * ChatDefine has no members of its own and serves only as a namespace for the nested annotation
 * classes.
 */
class ChatDefine {
    /**
     * SOURCE retention drops Info from bytecode, so reflection cannot read it at run time; only
     * the constants in its companion survive, as inlined values.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Info {
        /**
         * Info codes are unique within this group, so a when over them has no overlapping
         * branches; they run from -1 and 1 through 61, with 1000 to 1002 and 10000 to 10005 in
         * separate ranges.
         */
        companion object {
            const val UNKOWN: Int = -1
            const val LOGIN:  Int = 1
            const val JOIN:   Int = 2
            const val MSG:    Int = 3
            const val MANAGER_MSG: Int = 4
            const val ADMIN_USER_LIST: Int = 5
            /**
             * The _EXTEND variants are numbered 59 and 58 rather than next to 5 and 6, so values
             * are not in declaration order and any range check must allow for this.
             */
            const val ADMIN_USER_LIST_EXTEND: Int = 59
            const val USER_LIST: Int = 6
            const val USER_LIST_EXTEND: Int = 58
            const val USER_STATE: Int = 7
            const val SET_BJ_STATE: Int = 8
            const val DUMB: Int = 9
            /**
             * 0x0a through 0x10 are 10 through 16, so the sequence continues without a gap into
             * BLOCK_MODE at 17.
             */
            const val DIRECT_MSG: Int = 0x0a
            const val NOTICE: Int= 0x0b
            const val KICK_AND_CANCEL: Int = 0x0c
            const val KICK_USER_LIST: Int = 0x0d
            const val SET_USER_FLAG: Int = 0x0e
            const val TRANSLATION: Int = 0x0f
            const val DETECT_LANGUAGE: Int = 0x10
            const val BLOCK_MODE: Int = 17
            const val SET_NICKNAME: Int = 18
            const val SET_SUB_BJ: Int = 19
            const val ICE_MODE: Int = 20
            const val QUIT: Int = 21
            const val STATION_ADCON: Int = 22
            const val ITEM_DROPS: Int = 23
            const val OGQ_EMOTICON: Int = 24
            const val SEND_SUBSCRIPTION: Int = 25
            const val KICK: Int = 26
            const val SEND_BALLOON: Int = 27
            const val SEND_BALLOON_SUB: Int = 28
            const val FAN_LETRTRER: Int = 29
            const val FAN_LETRTRER_SUB: Int = 30
            const val USE_ITEM: Int = 31
            const val SEND_QUICKVIEW: Int = 32
            const val NOTI_POLL: Int = 33
            const val BAN_WORD: Int = 34
            const val ADMIN_NOTICE: Int = 35
            const val BUY_GOODS: Int = 36
            const val BUY_GOODS_SUB: Int = 37
            const val PROMOTION: Int = 38
            const val SETRE_MAINTIME: Int = 39
            const val MOBBROAD_PAUSE: Int = 40
            const val VOD_BALLOON: Int = 41
            const val ADCON_EFFECT: Int = 42
            const val KICKMSG_STATE: Int = 43
            const val FOLLOW_ITEM: Int = 44
            /**
             * FOLLOW_ITEM_EFFECT is 46 and ITEM_SELL_EFFECT is 45, so these two are declared out
             * of numeric order.
             */
            const val FOLLOW_ITEM_EFFECT: Int = 46
            const val ITEM_SELL_EFFECT: Int = 45
            const val VOD_ADCON: Int = 47
            const val BJ_NOTICE: Int = 48
            const val TRANSLATION_STATE: Int = 49
            const val VIDEO_BALLOON: Int = 50
            const val OGQ_EMOTICON_GIFT: Int = 51
            const val MID_ROLL: Int = 52
            const val GEM_ITEM_SEND: Int = 53
            const val MISSION: Int = 54
            const val SUBTITLE: Int = 55
            const val CHAT_SLOW_MODE: Int = 56
            const val MISSION_SETTLE_USER: Int = 57

            const val SUB_CEREMONY_BTN: Int = 60
            const val SAVVY_NOTICE: Int = 61
            /**
             * The 10000 block sits well above the 1000 block below, so neither collides with the
             * other codes.
             */
            const val BATTLE_MISSION_GIFT:  Int = 10000
            const val BATTLE_MISSION_SETTLE: Int = 10001
            const val BATTLE_MISSION_NOTICE: Int = 10002
            const val MISSION_GIFT:  Int = 10003
            const val MISSION_SETTLE: Int = 10004
            const val MISSION_NOTICE: Int = 10005

            /**
             * ERROR, DISCONNECTED and ORIGINAL_DATA take 1000 to 1002, above every ordinary code
             * from -1 to 61 and below the 10000 block.
             */
            const val ERROR: Int = 1000
            const val DISCONNECTED: Int = 1001
            const val ORIGINAL_DATA: Int = 1002
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class IceMode {
        companion object {
            const val SAY_ALL: Int = 0
            const val SAY_BJ_MANAGER: Int = 1
            const val SAY_BJ_MANAGER_FAN: Int = 2
            const val SAY_BJ_MANAGER_SPT: Int = 3
            const val SAY_BJ_MANAGER_FAN_SPT: Int = 4
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class SubtitleAction {
        companion object {
            /**
             * These strings differ from their names: SHOW is "send" and HIDE is "remove", while
             * NONE is the literal "NONE", so comparisons must use the values.
             */
            const val NONE = "NONE"
            const val SHOW = "send"
            const val HIDE = "remove"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class SubtitleType {
        companion object {
            const val DEFAULT = "default"
            const val BJ_AWARD = "bj_award"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class SubTitleDisplayType {
        companion object {
            const val NORMAL = "normal"
            const val AWARDED_BJ = "awarded_bj"
            const val AWARDED_ALL = "awarded_all"
            /**
             * This NONE is "N", not the "NONE" of SubtitleAction, so the two cannot stand in for
             * each other.
             */
            const val NONE = "N"
        }
    }

    // type of chatroom spam badword filtering
    @Retention(AnnotationRetention.SOURCE)
    annotation class SpamType {
        /**
         * SpamType.DUMB is 7 while Info.DUMB is 9, so importing both groups' members can mix up
         * the two codes.
         */
        companion object {
            const val SERVER_1      = 1
            const val SERVER_2      = 2
            const val CLIENT_1      = 3
            const val CLIENT_2      = 4
            const val DUMB_BLIND    = 5
            const val SPAM_BLIND    = 6
            const val DUMB          = 7
            const val SPAM_BLIND2   = 8
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class UserAction {
        companion object {
            /**
             * ADD and DEL are +1 and -1, negatives of each other, with 0 left unused.
             */
            const val ADD: Int = 1
            const val DEL: Int = -1
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class TranslationState {
        companion object {
            const val OFF: Int = 0
            const val ON: Int = 1
            const val BLOCKED: Int = 2
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class NoticeType {
        companion object {
            const val ALL: Int = 0
            const val ONLY_BJ: Int = 1
            const val HONEY_JAM: Int = 2
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class ItemType {
        companion object {
            const val TEN_MINUTE: Int = 1
            const val PROMOTE: Int = 2
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class QuickViewType {
        companion object {
            /**
             * QuickViewType and GiftType share 1 and 2 for 30 and 90 days, but 3 means 365 days
             * here and 180 days in GiftType.
             */
            const val DAY_30: Int = 1
            const val DAY_90: Int = 2
            const val DAY_365: Int = 3
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class PayType {
        companion object {
            /**
             * NORMAL is -1, so 0 through 12 are all left for the other pay kinds, each distinct.
             */
            const val NORMAL: Int = -1
            const val VIDEO: Int = 0
            const val STATED_3: Int = 1
            const val STATED_6: Int = 2
            const val STATED_12: Int = 3
            const val VIDEO_3: Int = 4
            const val VIDEO_6: Int = 5
            const val VIDEO_12: Int = 6
            const val GIFT_30: Int = 7
            const val GIFT_90: Int = 8
            const val GIFT_180: Int = 9
            const val VIDEO_GIFT_30: Int = 10
            const val VIDEO_GIFT_90: Int = 11
            const val VIDEO_GIFT_180: Int = 12
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class GiftType {
        companion object {
            const val DAY_30: Int = 1
            const val DAY_90: Int = 2
            const val DAY_180: Int = 3
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class KickType {
        companion object {
            /**
             * KICK is 0 and CANCEL is 1, so an Int left at 0 matches KICK.
             */
            const val KICK: Int = 0
            const val CANCEL: Int = 1
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class MsgType {
        companion object {
            const val NORMAL: Int = 0
            const val ADMIN: Int = 1
            const val WARRING: Int = 2
            const val TRANSLATION_SHARE: Int = 3
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class AccountType {
        companion object {
            /**
             * AccountType values run 0 to 6 in declaration order, each distinct, with NORMAL as 0.
             */
            const val NORMAL: Int = 0
            const val BJ: Int = 1
            const val MANAGER: Int = 2
            const val ADMIN: Int = 3
            const val STAFF: Int = 4
            const val CLEAN_ATI: Int = 5
            const val ADMIN_PAGE: Int = 6
        }
    }
}
