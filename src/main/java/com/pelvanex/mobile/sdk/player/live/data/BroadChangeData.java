/*
 * Holds the state of a broadcast after entry: access flags, title, category, tag, option flag, age
 * requirement, 1440p support and the available-quality preset. Fields are plain values written by
 * setters and read by getters, with no validation or synchronization. The one derived value is the
 * quality-name list, which getQualityNames parses on demand from the viewPreset JSON string and
 * caches in qualityNameList. toString reports the raw preset instead.
 */
package com.pelvanex.mobile.sdk.player.live.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * BroadChangeData는 방송 진입 후 방송자의 방송 정보를 전달한다.
 * 방송자의 정보를 제공 하지만 크게는 해당 방송의 상태를 제공한다고 보면 된다.
 */
public class BroadChangeData {
    private boolean isVisitReject;                                                      // 접근 - 접속거절 여부
    private boolean isSetPassword;                                                      // 접근 - 비밀번호 설정 여부
    private boolean isListHidden;                                                       // 접근 - 리스트노출 여부
    private boolean isLive;                                                             // 접근 - 현재 방송 여부
    private boolean isPaidPromotion;                                                    // 사용자 - 유료광고 방송 여부
    private boolean isTalkOn;                                                           // 공동방송 - 현재 공동방송이 진행중인지
    private String broadTitle;                                                          // 정보 - 방송 타이틀
    private String categoryNumber;                                                      // 정보 - 카테고리 정보
    private String hashTag;                                                             // 정보 - 해시태그
    private String viewPreset;                                                          // 정보 - 사용 가능한 화질 값
    private int optFlag;                                                                // 정보 - 방송 형태
    private int ageRequirement;                                                         // 접근 - 시청연령
    private int support1440p;                                                           // 플레이어 - 1440p 지원 여부
    /**
     * Cache for getQualityNames; null until the first call, and an empty list after a failed
     * parse.
     */
    private ArrayList<String> qualityNameList;

    /**
     * 시청 연령 값
     *    19 : 성인
     *    15 : 15금
     *    12 : 12금
     *     0 : 청소년
     */
    public int getAgeRequirement() {
        return ageRequirement;
    }

    public String getBroadTitle() {
        return broadTitle;
    }

    public String getCategoryNumber() {
        return categoryNumber;
    }

    public String getHashTag() {
        return hashTag;
    }

    public int getOptFlag() {
        return optFlag;
    }

    /**
     * Parses lazily and caches the result. The list is rebuilt whenever it is null or empty, so a
     * failed parse is tried again on the next call, while a successful one is kept. The cached
     * list itself is returned, not a copy.
     */
    public List<String> getQualityNames() {
        if(qualityNameList==null || qualityNameList.isEmpty()) {
            try {
                qualityNameList = new ArrayList<>();

                // viewPreset must hold a JSON object string. A null or malformed value throws
                // here, before anything is added, and the catch below leaves the list empty.
                JSONObject jsonObject = new JSONObject(viewPreset);
                // optString yields an empty string when the view_preset key is absent. Splitting
                // that gives one empty element, so the list becomes a single empty name and is
                // cached as non-empty.
                String preset = jsonObject.optString("view_preset");
                String[] presets = preset.split(",");
                for (String item:presets) {
                    // Trimming removes spaces around the commas: a view_preset value of "sd, hd
                    // ,original" becomes sd, hd and original.
                    qualityNameList.add(item.trim());
                }
            } catch (Exception ignored) {
            }
        }
        return qualityNameList;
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

    public boolean isListHidden() {
        return isListHidden;
    }

    public boolean isLive() {
        return isLive;
    }

    public boolean isPaidPromotion() {
        return isPaidPromotion;
    }

    public boolean isSetPassword() {
        return isSetPassword;
    }

    public boolean isTalkOn() {
        return isTalkOn;
    }

    public boolean isVisitReject() {
        return isVisitReject;
    }

    public void setAgeRequirement(int ageRequirement) {
        this.ageRequirement = ageRequirement;
    }

    public void setBroadTitle(String broadTitle) {
        this.broadTitle = broadTitle;
    }

    public void setCategoryNumber(String categoryNumber) {
        this.categoryNumber = categoryNumber;
    }

    /**
     * Writes the same field as setLive.
     */
    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * Writes the same field as setSetPassword.
     */
    public void setIsSetPassword(boolean isSetPassword) {
        this.isSetPassword = isSetPassword;
    }

    public void setListHidden(boolean listHidden) {
        isListHidden = listHidden;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public void setOptFlag(int optFlag) {
        this.optFlag = optFlag;
    }

    public void setPaidPromotion(boolean paidPromotion) {
        isPaidPromotion = paidPromotion;
    }

    public void setSetPassword(boolean setPassword) {
        isSetPassword = setPassword;
    }

    public void setSupport1440p(int support1440p) {
        this.support1440p = support1440p;
    }

    public void setVisitReject(boolean visitReject) {
        isVisitReject = visitReject;
    }

    @Override
    public String toString() {
        // Lists the raw viewPreset rather than calling getQualityNames, so printing this object
        // never parses the preset or fills the cache.
        return "MJBroadChangeInfo{" +
                "broadTitle='" + broadTitle + '\'' +
                ", categoryNumber='" + categoryNumber + '\'' +
                ", hashTag='" + hashTag + '\'' +
                ", optFlag=" + optFlag +
                ", ageRequirement=" + ageRequirement +
                ", isLive=" + isLive +
                ", isSetPassword=" + isSetPassword +
                ", isVisitReject=" + isVisitReject +
                ", isListHidden=" + isListHidden +
                ", isPaidPromotion=" + isPaidPromotion +
                ", isTalkOn=" + isTalkOn +
                ", support1440p=" + support1440p +
                ", viewPreset=" + viewPreset +
                '}';
    }
}
