/*
 * Mutable holder for video size, audio format, codec type and buffering times, all plain ints that
 * start at 0 and are set one by one. The only logic is in the start-buffer getter, which falls
 * back to the default buffer value.
 */
package com.pelvanex.mobile.sdk.player.live.data;

public class MediaData {

  private int videoWidth;
  private int videoHeight;
  private int startBufferMillis;
  private int defaultBufferMillis;
  private int audioChannels;
  private int audioSampleRate;
  private int videoCodecType;
  private int requestBufferPushTime;

  public int getAudioChannels() {
    return audioChannels;
  }

  public int getAudioSampleRate() {
    return audioSampleRate;
  }

  public int getDefaultBufferMillis() {
    return defaultBufferMillis;
  }

  public int getRequestBufferPushTime() {
    return requestBufferPushTime;
  }

  /**
   * Any value of zero or below counts as unset. Start 0 or -1 with default 3000 gives 3000, and
   * start 500 gives 500. If both are unset, the default itself is returned, even if it is 0 or
   * negative.
   */
  public int getStartBufferMillis() {
    return startBufferMillis > 0 ? startBufferMillis : defaultBufferMillis;
  }

  public int getVideoCodecType() {
    return videoCodecType;
  }

  public int getVideoHeight() {
    return videoHeight;
  }

  public int getVideoWidth() {
    return videoWidth;
  }

  public void setAudioChannels(int audioChannels) {
    this.audioChannels = audioChannels;
  }

  public void setAudioSampleRate(int audioSampleRate) {
    this.audioSampleRate = audioSampleRate;
  }

  public void setDefaultBufferMillis(int defaultBufferMillis) {
    this.defaultBufferMillis = defaultBufferMillis;
  }

  public void setRequestBufferPushTime(int requestBufferPushTime) {
    this.requestBufferPushTime = requestBufferPushTime;
  }

  public void setStartBufferMillis(int startBufferMillis) {
    this.startBufferMillis = startBufferMillis;
  }

  public void setVideoCodecType(int videoCodecType) {
    this.videoCodecType = videoCodecType;
  }

  public void setVideoHeight(int videoHeight) {
    this.videoHeight = videoHeight;
  }

  public void setVideoWidth(int videoWidth) {
    this.videoWidth = videoWidth;
  }

}
