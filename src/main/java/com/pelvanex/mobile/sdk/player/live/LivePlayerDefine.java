package com.pelvanex.mobile.sdk.player.live;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LivePlayerDefine {

    /**
     * Maps a numeric peer code to its PEER_TYPE by scanning values() in declaration order. An
     * unknown code such as 7 gives PEER_MIRROR, the same as code 0.
     */
    public static PEER_TYPE peerType(int code) {

        for (PEER_TYPE type: PEER_TYPE.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }

        // Fallback for unmatched codes, so this method never returns null.
        return PEER_TYPE.PEER_MIRROR;
    }

    /**
     * Codes 0 to 3 are unique, so each code maps to exactly one constant in peerType.
     */
    public enum PEER_TYPE {
        PEER_MIRROR(0),
        PEER_P2P(1),
        PEER_ISS(2),
        PEER_HLS(3);

        private int code = 0;

        PEER_TYPE(int code) {
            this.code = code;
        }
        /**
         * Package-private, so code outside this package maps codes through peerType.
         */
        int getCode() {
            return code;
        }
    }

    /**
     * SOURCE retention: these annotations only drive lint checks and are absent at runtime, where
     * any int can still be passed.
     */
    @IntDef({
            VIDEO_CODEC_TYPE.VIDEO_CODEC_H264,
            VIDEO_CODEC_TYPE.VIDEO_CODEC_AV1
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface VIDEO_CODEC_TYPE {
        int VIDEO_CODEC_H264 = 20;
        int VIDEO_CODEC_AV1 = 40;
    }

    /**
     * Signed values: -1 DISABLE, 0 HIDE, 1 ENABLE, matching getSupport1440p in BroadChangeData and
     * ChannelData.
     */
    @IntDef({
            SUPPORT_1440.ENABLE,
            SUPPORT_1440.HIDE,
            SUPPORT_1440.DISABLE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SUPPORT_1440 {
        int ENABLE = 1;
        int HIDE = 0;
        int DISABLE = -1;
    }

    @IntDef({
            DEVICE_TYPE.ANDROID_MOBILE,
            DEVICE_TYPE.ANDROID_TV,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DEVICE_TYPE {
        int ANDROID_MOBILE = 1;
        int ANDROID_TV = 4;
    }

    @StringDef(
            {EXT_ACTIVE_FLAG.ON,
            EXT_ACTIVE_FLAG.OFF}
    )
    @Retention(RetentionPolicy.SOURCE)
    public @interface EXT_ACTIVE_FLAG {
        String ON = "on";
        String OFF = "off";
    }

    /**
     * Compared as exact strings; LOCAL_TEST_EXIT is "local_exit", not its constant name.
     */
    @StringDef(
            {EXT_STATE.INACTIVE,
               EXT_STATE.DELETE,
            EXT_STATE.LOCAL_TEST_EXIT}
    )
    @Retention(RetentionPolicy.SOURCE)
    public @interface EXT_STATE {
        String INACTIVE = "inactive"; // 패킷 유실로 인한 끊김으로 백업화면으로 전환 케이스
        String DELETE = "delete"; // 방송정지로 인해 전환하는케이스
        String LOCAL_TEST_EXIT = "local_exit"; // 확장 프로토콜 개발서버이동 명령어로 전환
    }

    @StringDef(
            {EXT_MODE.SWITH}
    )
    @Retention(RetentionPolicy.SOURCE)
    public @interface EXT_MODE {
        // The value is the exact string "swith"; changing its spelling changes which input
        // matches.
        String SWITH = "swith"; // 서버와 충분한 동기화가 이루어 졌을때 swith로 들어옴
    }

    /**
     * JOIN_TALKON(합류불가)에 대한 접속 거절 사유값
     */
    @IntDef({
            TALK_ON_CANCEL.NONE,
            TALK_ON_CANCEL.USER,
            TALK_ON_CANCEL.FULL,
            TALK_ON_CANCEL.REQUEST_FULL,
            TALK_ON_CANCEL.ANOTHER_ROOM,
            TALK_ON_CANCEL.BLIND,
            TALK_ON_CANCEL.ERROR
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TALK_ON_CANCEL {
        int NONE = 0; //NONE
        int USER = 1; //사용자가 취소
        int FULL = 2; //방송 정원초과
        int REQUEST_FULL = 3; // 신청자 정원초과
        int ANOTHER_ROOM = 4; //딴 방송에서 합류중
        int BLIND = 5; //접속이 차단된 유저
        int ERROR = 6; //알수없는 에러
    }

    /**
     * Codes fall in three bands: -1000 to -989, -800 to -797, and -2000 to -2001. Each code is
     * unique.
     */
    public enum PLAYER_ERROR {

        ERROR_DISCONNECT_CENTER(-1000),   // 센터 접속 끊김

        ERROR_CONNECT_FAIL_CENTER(-999),   // 센터 접속실패

        ERROR_DISCONNECT_BUSS(-998),      // 채팅 서버 접속 실패

        ERROR_DISCONNECT_MIRROR(-997),    // 미러 접속 실패

        ERROR_DISCONNECT_CDN(-996),       // CDN 접속 실패

        ERROR_EMPTY_AUDIO(-995),          // 오디오 없음

        ERROR_PLAYER_INIT(-994),          // 플레이어 초기화 실패

        ERROR_WRONG_PASSWORD(-993),       // 패스워드 불일치

        ERROR_FULL_USER(-992),            // 접속자수 초과

        ERROR_NOTFOUND_BROAD(-991),       // 방송 종료

        ERROR_AGE_LIMIT(-990),            // 연령 제한

        ERROR_PLAYING(-989),              // 재생 실패

        ERROR_PLAYER_QUALITY_LIMIT(-800),             // 화질 제한

        ERROR_PLAYER_PPV_BROAD(-799),                 // PPV 방송 미구매

        ERROR_PLAYER_PPV_DUAL_JOIN(-798),               // PPV 중복접속

        ERROR_PLAYER_PPV_PLATFORM(-797),             // PPV 미제공 플랫폼

        ERROR_PLAYER_RENDERING(-2000),              // 플레이어 렌더링 에러

        ERROR_PLAYER_TRY_RESTART(-2001);              // 플레이어 다시 시작 에러

        private int code = 0;

        PLAYER_ERROR(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }

    }

    /**
     * Same names as PLAYER_INFO.NON_STOP_WAIT to NON_STOP_RESTART_DELAY (1005 to 1007), but this
     * enum has no codes; only its ordinals 0 to 2 are numbers.
     */
    public enum NON_STOP_STATE {
        NON_STOP_WAIT,                      // 논 스톱 상태  - 대기
        NON_STOP_RESTART,                   // 논 스톱 상태  - 일정 초이내 재시작
        NON_STOP_RESTART_DELAY              // 논 스톱 상태  - 일정 초 기다린 후에 재시작
    }

    /**
     * Same names as PLAYER_INFO.BUFFERING_START to BUFFERING_VALUE (1001 to 1003); the ordinals
     * here are 0 to 2.
     */
    public enum BUFFERING_STATE {
        BUFFERING_START,                    // 현재 버퍼링 상태 - 시작
        BUFFERING_END,                      // 현재 버퍼링 상태 - 종료
        BUFFERING_VALUE,                    // 현재 버퍼링 비율
    }

    /**
     * Shares 0, 1, 5 and 6 with STREAMER_VIDEO_QUALITY but not 2 to 4: here 2 is RTMP mid and 3
     * HLS mid, there 2 is NORMAL and 3 HIGH.
     */
    public enum VIDEO_QUALITY_OLD {
        VIDEO_QUALITY_NONE(0),            // 비디오 화질상태 - none (스마트화질) - 서버
        VIDEO_QUALITY_LOW(1),             // 비디오 화질상태 - low
        VIDEO_QUALITY_RTMP_MID(2),        // 비디오 화질상태 - rtmp mid
        VIDEO_QUALITY_HLS_MID(3),         // 비디오 화질상태 - hls mid
        VIDEO_QUALITY_HIGH(4),            // 비디오 화질상태 - high
        VIDEO_QUALITY_ORIGINAL(5),        // 비디오 화질상태 - original
        VIDEO_QUALITY_AUDIO_ONLY(6);       // 비디오 화질상태 - audio only

        private int code = 0;

        VIDEO_QUALITY_OLD(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }
    }

    @IntDef({
            STREAMER_VIDEO_QUALITY.NONE,
            STREAMER_VIDEO_QUALITY.LOW,
            STREAMER_VIDEO_QUALITY.NORMAL,
            STREAMER_VIDEO_QUALITY.HIGH,
            STREAMER_VIDEO_QUALITY.HIGH_8000K,
            STREAMER_VIDEO_QUALITY.ORIGINAL,
            STREAMER_VIDEO_QUALITY.AUDIO_ONLY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface STREAMER_VIDEO_QUALITY {
        int NONE = 0;            // 비디오 화질상태 - none (스마트화질) - 서버
        int LOW = 1;             // 비디오 화질상태 - low
        int NORMAL = 2;
        int HIGH = 3;
        int HIGH_8000K = 4;
        int ORIGINAL = 5;
        int AUDIO_ONLY = 6;      // 비디오 화질상태 - audio only
    }

    /**
     * String values differ from the constant names: HIGH is "hd4k" and HIGH_8000K is "hd8k".
     */
    @StringDef({
            VIDEO_QUALITY.LOW,
            VIDEO_QUALITY.NORMAL,
            VIDEO_QUALITY.HIGH,
            VIDEO_QUALITY.HIGH_8000K,
            VIDEO_QUALITY.ORIGINAL,
            VIDEO_QUALITY.AUDIO_ONLY,
            VIDEO_QUALITY.AUTO,
            VIDEO_QUALITY.NONE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface VIDEO_QUALITY {
        String LOW = "sd";                  // 비디오 저화질
        String NORMAL = "hd";               // 비디오 중화질
        String HIGH = "hd4k";                // 비디오 고화질
        String HIGH_8000K = "hd8k";          // 비디오 최고화질
        String ORIGINAL = "original";       // 원본
        String AUDIO_ONLY = "audio";        // 오디오 only
        String AUTO = "auto";               // 자동 - 서버 사용
        String NONE = "none";               // 화질 상태 내부용
    }

    @IntDef({
            GATEWAY_LOGIN_MODE.SELECT,
            GATEWAY_LOGIN_MODE.CHARGED_NORMAL,
            GATEWAY_LOGIN_MODE.FREE_NORMAL,
            GATEWAY_LOGIN_MODE.FREE_MULTISESSION
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface GATEWAY_LOGIN_MODE {
        int SELECT = 0;                                     // 모드 선택
        int CHARGED_NORMAL = 1;                             // 유료 채널 일반 로그인 모드
        int FREE_NORMAL = 2;                                // 무료 채널 일반 로그인 모드
        int FREE_MULTISESSION = 3;                          // 무료 채널 멀티세션 모드
    }

    // 백업 추천 결과
    @IntDef({RECOMMEND_RESULT.DUPLICATE,
            RECOMMEND_RESULT.ERROR,
            RECOMMEND_RESULT.SUCCESS
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RECOMMEND_RESULT {
        // Values are not in success order: ERROR is 0, DUPLICATE 1 and SUCCESS 2.
        int DUPLICATE = 1; // 이미 정상주소가 나와있는데 또 요청
        int ERROR = 0; // 백업 반열 사용불가
        int SUCCESS = 2;
    }

    /**
     * BroadType
     */
    @IntDef({
            BroadType.PC,
            BroadType.IPHONE,
            BroadType.ANDROID,
            BroadType.CAMCORDER,
            BroadType.INGAME,
            BroadType.MOBILE_LIVECAM,
            BroadType.MOBILE_SCREEN_LIVECAM,
            BroadType.VR,
            BroadType.NEW_PC_STUDIO,
            BroadType.PPV
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BroadType {
        // Codes are not contiguous, for example 2 is followed by 6, so they cannot be used as
        // array indexes.
        int PC = 0;
        int IPHONE = 1;
        int ANDROID = 2;
        int CAMCORDER = 6;
        int INGAME = 11;
        int MOBILE_LIVECAM = 12;
        int MOBILE_SCREEN_LIVECAM = 13;
        int VR = 22;
        int NEW_PC_STUDIO = 30;
        int PPV = 40;
    }

    /**
     * Callback info type
     */
    @IntDef({PLAYER_INFO.LOGIN,
            PLAYER_INFO.FOLLOW,
            PLAYER_INFO.CHANGE_MODE ,
            PLAYER_INFO.CHANNEL_INFO,
            PLAYER_INFO.CHANGE_INFO,
            PLAYER_INFO.PEER_CONNECT,
            PLAYER_INFO.MEDIA_INFO ,
            PLAYER_INFO.STREAM_DATA ,
            PLAYER_INFO.USER_COUNT,
            PLAYER_INFO.USER_COUNT_EX,
            PLAYER_INFO.NONSTOP_STATE,
            PLAYER_INFO.WATERMARK ,
            PLAYER_INFO.WAIT_BJSESS ,
            PLAYER_INFO.BROAD_CLOSE ,
            PLAYER_INFO.START_HLS_TRANS,
            PLAYER_INFO.HLS_MID_INFO ,
            PLAYER_INFO.VR_HLS_URL ,
            PLAYER_INFO.PPV_HLS_URL ,
            PLAYER_INFO.ITEM_INFO ,
            PLAYER_INFO.STREAMFULL_ORIGIN ,
            PLAYER_INFO.EXT_MODE ,
            PLAYER_INFO.CHANGE_NODE_LOG
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PLAYER_INFO {
        // All values are unique across both ranges, below 1000 and 1001 to 1020, plus -1 and
        // -9999; a new constant must not reuse one. Only the constants named in the IntDef list
        // above pass lint for a PLAYER_INFO int.
        int QUALITY_AUTO_CHANGE = 25;
        int FIRST_BUFFER = 1004;
        int RATE_CONTROL = 30;
        int REQUEST_PLAYER_STATUS = 26;
        int ERROR = 1008;
        int EXT_MODE = 29;
        int UNKOWN = -1;
        int LOGIN = 1;
        int FOLLOW = 2;
        int CHANGE_MODE = 3;
        int CHANNEL_INFO = 4;
        int CHANGE_INFO = 5;
        int PEER_CONNECT = 6;
        int MEDIA_INFO = 7;
        int STREAM_DATA = 8;
        int USER_COUNT = 9;
        int USER_COUNT_EX = 10;
        int ITEM_INFO = 11;
        int WATERMARK = 12;
        int NONSTOP_STATE = 13;
        int WAIT_BJSESS = 14;
        int STREAMFULL_ORIGIN = 15;
        int BROAD_CLOSE = 16;
        int START_HLS_TRANS = 17;
        int HLS_MID_INFO = 18;
        int VR_HLS_URL = 19;
        int PPV_HLS_URL = 20;
        int IPAD_PIP_HLS_URL = 21;
        int BREAKTIME_MID_AD_INFO = 22;
        int REFRESH_CHANNEL_INFO = 24;
        int MID_AD_INFO = -9999;
        int TIMELAG = 27;
        int CHANGE_NODE_LOG = 31;
        int LOG = 28;

        // Numeric forms of the NON_STOP_STATE and BUFFERING_STATE names, using 1001 to 1007.
        int NON_STOP_WAIT = 1005;
        int NON_STOP_RESTART = 1006;
        int NON_STOP_RESTART_DELAY = 1007;
        int BUFFERING_START = 1001;
        int BUFFERING_END = 1002;
        int BUFFERING_VALUE = 1003;
        int CURRENT_PTS = 1009;

        int TALK_ON_INFO = 23;
        int TALK_ON_ACCEPT_INFO = 1010;
        int TALK_ON_INVITE = 1011;
        int TALK_ON_CHANGE_INFO = 1012;
        int TALK_ON_LEAVING = 1013;
        int TALK_ON_INVITE_CANCEL = 1014;
        int TALK_ON_DISCONNECTED = 1015;
        int EXT_MODE_ACTIVE = 1016;
        int EXT_MODE_STATE = 1017;
        int EXT_MODE_UPDATE = 1018;
        int QUALITY_DOWN = 1019;
        int PLAYER_LOG = 1020;
    }
}
