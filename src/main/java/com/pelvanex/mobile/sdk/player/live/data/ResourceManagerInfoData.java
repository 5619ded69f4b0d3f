/*
 * Mutable record of resource-manager settings (country code, URL, CDN type and two ints) that can
 * be copied with clone.
 */
package com.pelvanex.mobile.sdk.player.live.data;

public class ResourceManagerInfoData implements Cloneable {

  private String countryCode;
  private String resourceManagerUrl;
  private String cdnType;
  private int ppvId;
  private int regionType;

  public String getCdnType() {
    return cdnType;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public int getPpvId() {
    return ppvId;
  }

  public int getRegionType() {
    return regionType;
  }

  public String getResourceManagerUrl() {
    return resourceManagerUrl;
  }

  public void setCdnType(String cdnType) {
    this.cdnType = cdnType;
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  public void setPpvId(int ppvId) {
    this.ppvId = ppvId;
  }

  public void setRegionType(int regionType) {
    this.regionType = regionType;
  }

  public void setResourceManagerUrl(String resourceManagerUrl) {
    this.resourceManagerUrl = resourceManagerUrl;
  }

  /**
   * Object.clone copies field by field. Every field is an immutable String or an int, so the copy
   * shares nothing mutable. The class implements Cloneable, so super.clone does not throw
   * CloneNotSupportedException here.
   */
  @Override public ResourceManagerInfoData clone() {
    try {
      return (ResourceManagerInfoData) super.clone();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so nothing is checked and the original throwable propagates. The
    // RuntimeException return type lets clone put throw before the call.
    throw (T) thrown;
  }

}
