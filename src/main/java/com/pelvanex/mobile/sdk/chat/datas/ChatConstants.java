package com.pelvanex.mobile.sdk.chat.datas;

/**
 * Shared int and string codes for chat. Callers compare them as plain values, so changing a number
 * changes which branch matches it everywhere.
 */
public class ChatConstants {

    /**
     * Role codes from 0 to 5. getAdminKind reads only TYPE_BJ and TYPE_MANAGER and returns 0 for
     * every other value.
     */
    public static class UserType {
        public static final int TYPE_NOMAL = 0;
        public static final int TYPE_BJ = 1;
        public static final int TYPE_MANAGER = 2;
        public static final int TYPE_ADMIN = 3;
        public static final int TYPE_COMPANY = 4;
        public static final int TYPE_CLEANATI = 5;
    }


    /**
     * Numbering starts at 1, so 0 names no access type here.
     */
    public static class AccessUserType {
        public static final int TYPE_NOMAL_USER = 1;
        public static final int TYPE_NOMAL_FIRE_FAN = 2;
        public static final int TYPE_NOMAL_FANCLUB = 3;
    }

    /**
     * Each value spells its own constant name in upper case, so an exact, case-sensitive compare
     * tells the three apart.
     */
    public static class DuelMission {
        public static final String GIFT     = "GIFT",
                SETTLE                      ="SETTLE",
                NOTICE                      ="NOTICE";
    }
    /**
     * Message kind codes. They are neither in declaration order nor contiguous. Java rejects
     * duplicate case labels, so only distinct values can share one switch. getChatKind returns
     * only KIND_OF_NORMAL, BJ_CHAT, MANAGER_CHAT, FIRE_FAN_CHAT, SUBSCRIBER_CHAT or FAN_CHAT.
     */
    public static class TYPE {

        // 입/퇴장 메시지
        public static final int KIND_OF_INOUT = 2;

        //일반적인 데이터
        public static final int KIND_OF_NORMAL = 1;

        // 다이렉트
        public static final int KIND_OF_DIRECT = 3;

        // "접속" 브로드캐스터
        public static final int KIND_OF_CONNECTED_BROADCASTER = 5;

        // "접속" 플레이어
        public static final int KIND_OF_CONNECTED_PLAYER = 34;

        //"경고"
        public static final int KIND_OF_WARNING = 35;

        // "알림"
        public static final int KIND_OF_NOTICE = 4;

        //"풍선"
        public static final int KIND_OF_STARBALLOON = 6;

        //"풍선결과창"
        public static final int KIND_OF_STARBALLOON_SUB = 18;

        //VOD 풍선
        public static final int KIND_OF_STARBALLOON_VOD = 46;

        //Live Video Balloon
        public static final int KIND_OF_LIVE_VIDEOBALLOON = 66;

        //Vod Video Balloon
        public static final int KIND_OF_VOD_VIDEOBALLOON = 65;

        //"광고풍선"
        public static final int KIND_OF_ADCON_EFFECT = 47;

        //"Vod광고풍선"
        public static final int KIND_OF_ADCON_VOD_EFFECT = 63;

        //"광고풍선"
        public static final int KIND_OF_ADCON_EFFECT_SUB = 64;

        //"광고풍선(방송국 광고용)"
        public static final int KIND_OF_ADCON_STATION_EFFECT = 67;

        //"팬레터"
        public static final int KIND_OF_FANLETTER = 7;

        //"팬레터 결과창"
        public static final int KIND_OF_FANLETTER_SUB = 19;

        //Vod 팬레터
        public static final int KIND_OF_VOD_FANLETTER = 26;

        //"초콜릿" 선물전용
        public static final int KIND_OF_CHOCOLATE = 20;

        //"초콜릿" 선물전용 결과창
        public static final int KIND_OF_CHOCOLATE_SUB = 21;

        //Vod 초콜릿
        public static final int KIND_OF_VOD_CHOCOLATE = 27;

        //"상위 클랜" 진입
        public static final int KIND_OF_ENTRY_TOPCLAN = 22;

        //"상위 클랜" 진입 결과창
        public static final int KIND_OF_ENTRY_TOPCLAN_SUB = 23;

        //"랭커 진입"
        public static final int KIND_OF_ENTRY_RANKER = 24;

        //Vod STARBALLOON
        public static final int KIND_OF_VOD_STARBALLOON = 25;

        //내 채팅
        public static final int KIND_OF_MY_CHAT = 15;

        //채팅(팬)
        public static final int KIND_OF_FAN_CHAT = 13;

        //채팅(FireFAN)
        public static final int KIND_OF_FIRE_FAN_CHAT = 14;

        //채팅(매니저)
        public static final int KIND_OF_MANAGER_CHAT = 16;

        //VOD 상품 구매
        public static final int KIND_OF_VOD_BUY_GOODS = 44;

        //VOD 채팅 건너뛰기
        public static final int KIND_OF_VOD_CHAT_SKIP = 48;


        //관리자 메시지
        public static final int KIND_OF_ADMIN_MESSAGE = 8;

        //관리자 메시지(경찰)
        public static final int KIND_OF_ADMIN_COP_MESSAGE = 10;

        //채팅(BJ전용)
        public static final int KIND_OF_BJ_CHAT = 12;

        //운영자 notice message
        public static final int KIND_OF_ADMIN_NOTICE_MESSAGE = 31;

        //운영자 귓속말
        public static final int KIND_OF_ADMIN_WHISPER = 45;

        //응원 선물전용
        public static final int KIND_OF_HOPE_BALLOON = 32;

        //"응원" 선물전용 결과창
        public static final int KIND_OF_HOPE_BALLOON_SUB = 33;

        //Quick View
        public static final int KIND_OF_QUICK_VIEW = 29;

        //VOD Quick View 선물
        public static final int KIND_OF_VOD_GIFT_QUICKVIEW = 28;

        //매니저 채팅 입장 메시지
        public static final int KIND_OF_MANAGER_CHAT_ENTER = 42;

        //설문조사
        public static final int KIND_OF_POLL = 30;

        //매니저 채팅 정보
        public static final int KIND_OF_MANAGER_CHAT_INFO = 43;

        //매니저 채팅 차단 해제
        public static final int KIND_OF_MANAGER_CHAT_BLOCK_CLEAR = 41;


        //구매완료
        public static final int KIND_OF_BUY_GOODS = 36;

        //상품 품절
        public static final int KIND_OF_SOLD_OUT_GOODS = 37;

        public static final int KIND_OF_PROMOTION = 38;

        //매니저 임명
        public static final int KIND_OF_MANAGER_APPOINT = 39;

        //매니저 해임
        public static final int KIND_OF_MANAGER_DISMISSAL = 40;


        //ICE 모드
        public static final int KIND_OF_ICE_MODE = 11;

        // 강제퇴장
        public static final int KIND_OF_KICK = 17;

        // 강제퇴장 해제
        public static final int KIND_OF_KICK_CANCEL = 53;

        /**
         * This is the only negative kind, so a test for a value below 0 separates it from every
         * other code. It also differs from the 0 that getAdminKind returns.
         */
        public static final int KIND_OF_ERROR = -1;

        //Subscribe Chat Message
        public static final int KIND_OF_SUBSCRIBER_CHAT = 50;

        //통합상점 게임결제
        public static final int KIND_OF_GAME_BUY = 51;

        //팔로우 아이템 전용 메시지
        public static final int KIND_OF_FOLLOW_ITEM_EFFECT = 52;

        /**
         * Base follow item kinds: 49 for live and 54 for VOD. The period-specific kinds follow
         * below.
         */
        public static final int KIND_OF_FOLLOW_ITEM = 49;
        public static final int KIND_OF_FOLLOW_ITEM_VOD = 54;

        /**
         * 560 and 590 lie far above every other kind here, so they do not collide with the
         * two-digit codes such as 56 and 59 used by the 3-month items.
         */
        public final static int KIND_OF_FOLLOW_ITEM_1MONTH = 560;
        public final static int KIND_OF_FOLLOW_ITEM_VOD_1MONTH = 590;

        /**
         * Live periods take 56 to 58 and VOD periods take 59 to 61, each rising with the period
         * length.
         */
        public final static int KIND_OF_FOLLOW_ITEM_3MONTH = 56;
        public final static int KIND_OF_FOLLOW_ITEM_6MONTH = 57;
        public final static int KIND_OF_FOLLOW_ITEM_12MONTH = 58;
        public final static int KIND_OF_FOLLOW_ITEM_VOD_3MONTH = 59;
        public final static int KIND_OF_FOLLOW_ITEM_VOD_6MONTH = 60;
        public final static int KIND_OF_FOLLOW_ITEM_VOD_12MONTH = 61;

        /**
         * This shares 91 with KIND_OF_BATTLE_MISSION_GIFT. An int compare cannot tell the two
         * apart, and a switch cannot list both as cases.
         */
        public final static int KIND_OF_FOLLOW_ITEM_24MONTH = 91;

        //VOD 광고풍선
        public final static int KIND_OF_VOD_ADBALLOON = 55;

        // 구독권 선물
        public final static int KIND_OF_GIFT_SUBSCRIPTION = 71;

        //구독 티켓권 1달
        public static final int KIND_OF_GIFT_SUBSCRIPTION_MONTH_1 = 72;

        //구독 티켓권 3달
        public static final int KIND_OF_GIFT_SUBSCRIPTION_MONTH_3 = 73;

        //구독 티켓권 6달
        public static final int KIND_OF_GIFT_SUBSCRIPTION_MONTH_6 = 74;

        //VOD 구독 티켓권 1달
        public static final int KIND_OF_GIFT_SUBSCRIPTION_VOD_MONTH_1 = 75;

        //VOD 구독 티켓권 3달
        public static final int KIND_OF_GIFT_SUBSCRIPTION_VOD_MONTH_3 = 76;

        //VOD 구독 티켓권 6달
        public static final int KIND_OF_GIFT_SUBSCRIPTION_VOD_MONTH_6 = 77;

        //VOD 선물 구독권 선물 1달
        public static final int KIND_OF_VOD_SUBSCRIBE_GIFT = 68;
        /**
         * This sits under the same comment as KIND_OF_VOD_SUBSCRIBE_GIFT (68) but is a different
         * code, so matching one value never matches the other. The gift codes run 78 to 80 and the
         * use codes run 81 to 83.
         */
        public static final int KIND_OF_VOD_SUBSCRIBE_GIFT_1 = 78;

        //VOD 선물 구독권 선물 3달
        public static final int KIND_OF_VOD_SUBSCRIBE_GIFT_3 = 79;

        //VOD 선물 구독권 선물 6달
        public static final int KIND_OF_VOD_SUBSCRIBE_GIFT_6 = 80;

        //VOD 선물 구독권 사용 1달
        public static final int KIND_OF_VOD_SUBSCRIBE_GIFT_USE_1 = 81;

        //VOD 선물 구독권 사용 3달
        public static final int KIND_OF_VOD_SUBSCRIBE_GIFT_USE_3 = 82;

        //VOD 선물 구독권 사용 6달
        public static final int KIND_OF_VOD_SUBSCRIBE_GIFT_USE_6 = 83;

        // 드롭스 당첨 안내
        public static final int KIND_OF_ITEM_DROPS = 84;

        // VOD 팬클럽
        public static final int KIND_OF_VOD_FANCLUB = 85;

        // VOD 상위 팬
        public static final int KIND_OF_VOD_TOP_FAN = 86;

        // 풍선가시 약속
        public static final int KIND_OF_PUNGASI_PROMISE = 87;

        // 풍선가시 종료
        public static final int KIND_OF_PUNGASI_END = 88;

        // 방송 선물 이모티콘
        public static final int KIND_OF_GIFT_EMOTICON = 89;

        // 쉬는시간
        public static final int KIND_OF_BREAKTIME = 90;

        // 듀얼 mission  Gift
        public static final int KIND_OF_BATTLE_MISSION_GIFT = 91;
        // 듀얼 mission  Settle
        public static final int KIND_OF_BATTLE_MISSION_SETTLE = 92;
        // 듀얼 mission  Notice
        public static final int KIND_OF_BATTLE_NOTICE = 93;

        // 채팅 슬로우 모드
        public static final int KIND_OF_CHAT_SLOW_MODE = 94;

        // 퀵뷰 기간(일)
        public static final String[] STRING_ARRAY_OF_QUICK_VIEW ={"30","90","365"};
    }

}
