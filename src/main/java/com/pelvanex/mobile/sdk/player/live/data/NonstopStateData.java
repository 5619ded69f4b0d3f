/*
 * Mutable holder for a broadcast's state: identifiers, title, timing values, access flags and a
 * JSON view preset. Most members store and return values unchanged. The quality-name getter parses
 * the preset on demand and caches the names in a list field.
 */
package com.pelvanex.mobile.sdk.player.live.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NonstopStateData {

  private int ageRequirement;
  private int broadNumber;
  private int remainTime;
  private int delayTime;
  private int state;
  private String broadTitle;
  private String viewPreset;
  private ArrayList<String> qualityNameList;
  private String categoryNumber;
  private boolean isPaidPromotion;
  private boolean isSetPassword;
  private boolean isListHidden;
  private boolean isVisitReject;

  public int getAgeRequirement() {
    return ageRequirement;
  }

  public int getBroadNumber() {
    return broadNumber;
  }

  public String getBroadTitle() {
    return broadTitle;
  }

  public String getCategoryNumber() {
    return categoryNumber;
  }

  public int getDelayTime() {
    return delayTime;
  }

  /**
   * Parses viewPreset as a JSON object, reads its "view_preset" string, splits it on commas and
   * trims each part, so "a, b ,c" yields [a, b, c]. The result is cached and reparsed only while
   * the list is null or empty. The cached list object itself is returned, so changes a caller
   * makes to it persist.
   */
  public List<String> getQualityNames() {
    if (qualityNameList == null || qualityNameList.isEmpty()) {
      try {
        // The list is created before parsing, so when parsing throws, the exception is swallowed,
        // an empty list is returned and the next call tries again.
        qualityNameList = new ArrayList<>();
        JSONObject json = new JSONObject(viewPreset);
        String[] qualityNames = json.optString("view_preset").split(",");
        for (String name : qualityNames) {
          qualityNameList.add(name.trim());
        }
      } catch (Exception ignored) {}
    }
    return qualityNameList;
  }

  public int getRemainTime() {
    return remainTime;
  }

  public int getState() {
    return state;
  }

  public boolean isListHidden() {
    return isListHidden;
  }
  public boolean isPaidPromotion() {
    return isPaidPromotion;
  }
  public boolean isSetPassword() {
    return isSetPassword;
  }

  public boolean isVisitReject() {
    return isVisitReject;
  }

  public void setAgeRequirement(int ageRequirement) {
    this.ageRequirement = ageRequirement;
  }

  public void setBroadNumber(int broadNumber) {
    this.broadNumber = broadNumber;
  }

  public void setBroadTitle(String broadTitle) {
    this.broadTitle = broadTitle;
  }

  public void setCategoryNumber(String categoryNumber) {
    this.categoryNumber = categoryNumber;
  }

  public void setDelayTime(int delayTime) {
    this.delayTime = delayTime;
  }

  /**
   * This and setSetPassword both write the same isSetPassword flag, so the last call wins.
   */
  public void setIsSetPassword(boolean isSetPassword) {
    this.isSetPassword = isSetPassword;
  }

  public void setListHidden(boolean listHidden) {
    isListHidden = listHidden;
  }

  public void setPaidPromotion(boolean paidPromotion) {
    isPaidPromotion = paidPromotion;
  }

  public void setRemainTime(int remainTime) {
    this.remainTime = remainTime;
  }

  public void setSetPassword(boolean setPassword) {
    isSetPassword = setPassword;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void setVisitReject(boolean visitReject) {
    isVisitReject = visitReject;
  }

}
