package com.pelvanex.mobile.sdk.player.live.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * ChannelData는 방송 진입 시 방송의 구조를 전달한다.
 * 채팅방 진입정보를 전달한다. 이 정보를 통해서 채팅 매니저로 진입 가능
 */
public class ChannelData {
    private String chatServerIP;                                                        // 채팅 서버 주소
    private String hashTag;                                                             // 방송 태그
    /**
     * JSON text whose "view_preset" field holds comma-separated quality names; read only by
     * getQualityNames.
     */
    private String viewPreset;                                                          // 방송 해상도 정보
    private long startTime;                                                             // 방송 시작 시간
    private int chatRoomNumber;                                                         // 채팅 서버 Room 번호
    private int chatPort;                                                               // 채팅 서버 포트
    /**
     * Can differ from parentNumber; broadNumber is the broadcast actually being sent.
     */
    private int broadNumber;                                                            // 실제 송출되고 있는 broad_number
    private int parentNumber;                                                           // 부모 방송 번호
    private int deviceType;                                                             // 디바이스 타입
    private int videoWidth;                                                             // 비디오 width
    private int videoHeight;                                                            // 비디오 height
    private int originBitrate;                                                          // 접근 - 송출 되고 있는 bitrate
    private int currentBitrate;                                                         // 접근 - 현재 접속중인 뷰의 bitrate
    private int realQuality;                                                            // 접근 - 1080p 이상 테스트 code
    private boolean isChildChat;                                                        // 채팅 - 부모 방송자일 경우 부모방의 채팅 접속여부
    private boolean isVisitReject;                                                      // 접근 - 접속거절 여부
    private boolean isSetPassword;                                                      // 접근 - 비밀번호 설정 여부
    private boolean isPaidPromotion;                                                    // 접근 - 유료 광고 여부
    private boolean isTalkOn;                                                           // 공동방송 - 현재 공동방송이 진행중인지
    private int support1440p;                                                           // 플레이어 - 1440p 지원 여부
    private ArrayList<String> qualityNameList;

    /**
     * 방송 번호 - 실제 방송 송출이 어떤 방송에서 진행 되고 있는지 나타냄
     */
    public int getBroadNumber() {
        return broadNumber;
    }

    /**
     * 채팅 서버 포트 - 현재 접속중인 채팅 서버의 포트번호
     */
    public int getChatPort() {
        return chatPort;
    }

    /**
     * 채팅 Room 번호 - 현재 접속중인 채팅 Room 번호
     */
    public int getChatRoomNumber() {
        return chatRoomNumber;
    }

    /**
     * 채팅 서버 주소 - 현재 접속중인 채팅 서버 주소
     */
    public String getChatServerIP() {
        return chatServerIP;
    }

    /**
     * 접근 - 현재 접속중인 뷰의 bitrate
     */
    public int getCurrentBitrate() {
        return currentBitrate;
    }

    /**
     * 디바이스 타입
     */
    public int getDeviceType() {
        return deviceType;
    }

    public String getHashTag() {
        return hashTag;
    }

    /**
     * 접근 - 송출 되고 있는 bitrate
     */
    public int getOriginBitrate() {
        return originBitrate;
    }

    /**
     * 부모 방송 번호
     */
    public int getParentNumber() {
        return parentNumber;
    }

    /**
     * Parses viewPreset on first use and caches the list. Each item is trimmed, so
     * {"view_preset":"sd, hd ,original"} gives [sd, hd, original]. If the key is missing,
     * optString gives "", and split yields one empty item, so the result is [""]. That list is
     * non-empty and is kept.
     */
    public List<String> getQualityNames() {
        if(qualityNameList==null || qualityNameList.isEmpty()) {
            try {
                // Created before parsing, so a null or invalid viewPreset leaves an empty list.
                // Because the list is empty, the next call parses again.
                qualityNameList = new ArrayList<>();

                JSONObject jsonObject = new JSONObject(viewPreset);
                String preset = jsonObject.optString("view_preset");
                String[] presets = preset.split(",");
                for (String item:presets) {
                    qualityNameList.add(item.trim());
                }
            } catch (Exception ignored) {
            }
        }
        // Returns the cached list itself; a caller that adds or removes items changes what later
        // calls see.
        return qualityNameList;
    }

    /**
     * 접근 - 1080p 이상 측정 code
     */
    public int getRealQuality() {
        // The value is kept exactly as it was set; no range is checked here.
        return realQuality;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * 플레이어 사용자 1440p 접근 제어 (SUPPORT_1440)
     *
     * -1 : DISABLE
     *  0 : HIDE
     *  1 : ENABLE
     */
    public int getSupport1440p() {
        return support1440p;
    }

    /**
     * 해상도 - 송출 되고 있는 해상도 가로 길이
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * 해상도 - 송출 되고 있는 해상도 세로 길이
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * 채팅 - 부모 방송자일 경우 부모방의 채팅 접속여부
     */
    public boolean isChildChat() {
        return isChildChat;
    }

    /**
     * 사용자 - 유료광고 방송 여부
     */
    public boolean isPaidPromotion() {
        return isPaidPromotion;
    }

    /**
     * 접근 - 비밀번호 설정 여부
     */
    public boolean isSetPassword() {
        return isSetPassword;
    }

    /**
     * 공동방송 - 현재 공동방송이 진행중인지
     */
    public boolean isTalkOn() {
        return isTalkOn;
    }

    /**
     * 접근 - 접속거절 여부
     */
    public boolean isVisitReject() {
        return isVisitReject;
    }

    public void setBroadNumber(int broadNumber) {
        this.broadNumber = broadNumber;
    }

    public void setChatPort(int chatPort) {
        this.chatPort = chatPort;
    }

    public void setChatRoomNumber(int chatRoomNumber) {
        this.chatRoomNumber = chatRoomNumber;
    }

    public void setChatServerIP(String chatServerIP) {
        this.chatServerIP = chatServerIP;
    }

    public void setCurrentBitrate(int currentBitrate) {
        this.currentBitrate = currentBitrate;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsChildChat(boolean isChildChat) {
        this.isChildChat = isChildChat;
    }

    /**
     * The only setter for isSetPassword in this class.
     */
    public void setIsSetPassword(boolean isSetPassword) {
        this.isSetPassword = isSetPassword;
    }

    public void setOriginBitrate(int originBitrate) {
        this.originBitrate = originBitrate;
    }

    public void setPaidPromotion(boolean paidPromotion) {
        isPaidPromotion = paidPromotion;
    }

    public void setParentNumber(int parentNumber) {
        this.parentNumber = parentNumber;
    }

    public void setRealQuality(int realQuality) {
        this.realQuality = realQuality;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSupport1440p(int support1440p) {
        this.support1440p = support1440p;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVisitReject(boolean visitReject) {
        isVisitReject = visitReject;
    }

    @Override
    public String toString() {
        // The output leaves out viewPreset and the quality list.
        return "MJChannelInfo{" +
                "chatServerIP='" + chatServerIP + '\'' +
                ", hashTag='" + hashTag + '\'' +
                ", startTime=" + startTime +
                ", chatRoomNumber=" + chatRoomNumber +
                ", chatPort=" + chatPort +
                ", broadNumber=" + broadNumber +
                ", parentNumber=" + parentNumber +
                ", deviceType=" + deviceType +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", originBitrate=" + originBitrate +
                ", currentBitrate=" + currentBitrate +
                ", realQuality=" + realQuality +
                ", isChildChat=" + isChildChat +
                ", isSetPassword=" + isSetPassword +
                ", isVisitReject=" + isVisitReject +
                ", isPaidPromotion=" + isPaidPromotion +
                ", isTalkOn=" + isTalkOn +
                ", support1440p=" + support1440p +
                '}';
    }
}
