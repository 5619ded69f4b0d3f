/*
 * Mutable snapshot of live playback and network statistics: stream and chat endpoints, position in
 * the peer tree, buffering counts, bitrates, frame timing and five-second window figures. There is
 * no logic, and every getter returns its field as stored. Setters exist for only part of the
 * fields (buffering, first-frame values, current bitrate, three QoS window strings, health and
 * keep-alive counts, quality, speed limit, tree depth and video size), and the rest are exposed by
 * getters alone. Fields are declared after the methods, which Java allows.
 */
package com.pelvanex.mobile.sdk.player.live.data;

public class PlayerStatusData {

  /**
   * The five-second window values are held as Strings rather than numbers. Callers get the text as
   * stored and must parse it themselves, and each is null until assigned.
   */
  public String getAudioCount5s() {
    return audioCount5s;
  }

  public int getAudioFrameCount() {
    return audioFrameCount;
  }

  public int getBroadNumber() {
    return broadNumber;
  }

  public String getBufferDuration5s() {
    return bufferDuration5s;
  }

  public double getBufferLeft() {
    return bufferLeft;
  }

  public int getBufferingTime() {
    return bufferingTime;
  }

  public int getChatPort() {
    return chatPort;
  }

  public int getChatRoomNumber() {
    return chatRoomNumber;
  }

  /**
   * Server addresses are plain Strings with no format check, and they are null until assigned.
   */
  public String getChatServerIP() {
    return chatServerIP;
  }

  public int getCurrentBitrate() {
    return currentBitrate;
  }

  public int getDeviceType() {
    return deviceType;
  }

  public double getDiffTime() {
    return diffTime;
  }

  public String getEvaluateQoS5s() {
    return evaluateQoS5s;
  }

  public long getFrameNumber() {
    return frameNumber;
  }

  public long getFrameStartTime() {
    return frameStartTime;
  }

  public double getFrameUTC() {
    return frameUTC;
  }

  public int getFsCnum() {
    return fsCnum;
  }

  public int getFsFirstTime() {
    return fsFirstTime;
  }

  public int getFsFrameCount() {
    return fsFrameCount;
  }

  public String getFsIp() {
    return fsIp;
  }

  public int getHealthCheckCount() {
    return healthCheckCount;
  }

  public int getKeepAliveCheckCount() {
    return keepAliveCheckCount;
  }

  public String getLevelQoS5s() {
    return levelQoS5s;
  }

  public double getLocalUTC() {
    return localUTC;
  }

  public int getMySessKey() {
    return mySessKey;
  }

  public int getOriginBitrate() {
    return originBitrate;
  }

  public String getOssAudioCount5s() {
    return ossAudioCount5s;
  }

  public String getOssRecvGap5s() {
    return ossRecvGap5s;
  }

  public String getOssVideoCount5s() {
    return ossVideoCount5s;
  }

  public int getOverTraffic() {
    return overTraffic;
  }

  public int getParentNumber() {
    return parentNumber;
  }

  public int getParentSessKey() {
    return parentSessKey;
  }

  public String getPeerIP() {
    return peerIP;
  }

  public int getPeerPort() {
    return peerPort;
  }

  public int getPeerType() {
    return peerType;
  }

  public String getPingSpeed5s() {
    return pingSpeed5s;
  }

  public int getRealQuality() {
    return realQuality;
  }

  public double getRtt() {
    return rtt;
  }

  public int getRuntime() {
    return runtime;
  }

  public double getServerUTC() {
    return serverUTC;
  }

  public int getSpeedLimitLevel() {
    return speedLimitLevel;
  }

  public long getStartTime() {
    return startTime;
  }

  public int getTotalBufferCount() {
    return totalBufferCount;
  }

  public int getTreeDepth() {
    return treeDepth;
  }

  public int getVideoHeight() {
    return videoHeight;
  }

  public int getVideoWidth() {
    return videoWidth;
  }

  public String getWeakCount5s() {
    return weakCount5s;
  }

  public boolean isFirstBuffering() {
    return isFirstBuffering;
  }

  public boolean isReconnectPeer() {
    return isReconnectPeer;
  }

  /**
   * Stores the text as given; no format check is made and null is accepted.
   */
  public void setBufferDuration5s(String bufferDuration5s) {
    this.bufferDuration5s = bufferDuration5s;
  }

  /**
   * No setter in this class checks ranges, so negative or out-of-range values are stored and
   * returned unchanged.
   */
  public void setCurrentBitrate(int currentBitrate) {
    this.currentBitrate = currentBitrate;
  }

  public void setEvaluateQoS5s(String evaluateQoS5s) {
    this.evaluateQoS5s = evaluateQoS5s;
  }

  /**
   * Writes isFirstBuffering, which stays false until this is called.
   */
  public void setFirstBuffering(boolean firstBuffering) {
    isFirstBuffering = firstBuffering;
  }

  public void setFsFirstTime(int fsFirstTime) {
    this.fsFirstTime = fsFirstTime;
  }

  public void setFsFrameCount(int fsFrameCount) {
    this.fsFrameCount = fsFrameCount;
  }

  public void setHealthCheckCount(int healthCheckCount) {
    this.healthCheckCount = healthCheckCount;
  }

  public void setKeepAliveCheckCount(int keepAliveCheckCount) {
    this.keepAliveCheckCount = keepAliveCheckCount;
  }

  public void setLevelQoS5s(String levelQoS5s) {
    this.levelQoS5s = levelQoS5s;
  }

  public void setRealQuality(int realQuality) {
    this.realQuality = realQuality;
  }

  public void setSpeedLimitLevel(int speedLimitLevel) {
    this.speedLimitLevel = speedLimitLevel;
  }

  public void setTotalBufferCount(int totalBufferCount) {
    this.totalBufferCount = totalBufferCount;
  }

  public void setTreeDepth(int treeDepth) {
    this.treeDepth = treeDepth;
  }

  /**
   * Height and width are set by separate calls and never checked against each other. A read
   * between the two calls can see one new and one old dimension.
   */
  public void setVideoHeight(int videoHeight) {
    this.videoHeight = videoHeight;
  }

  public void setVideoWidth(int videoWidth) {
    this.videoWidth = videoWidth;
  }

  /**
   * Every field starts at Java's default of 0, 0.0, false or null.
   */
  private int deviceType;              // [デバイスType]
  private int bufferingTime;           // [バッファリングタイム]
  private int totalBufferCount;        // [総バッファリング発生回数]
  private int fsFirstTime;           // [FirstFrameの再生時間]
  private int fsCnum;                  // [切断回数]
  private int currentBitrate;          // [現在のbit rate]
  private int originBitrate;           // [現在のview preset bit rate]
  private String fsIp;               // [サーバーIP]
  private String pingSpeed5s;          // [5秒間のサーバーのping回数]
  private String bufferDuration5s;     // [5秒間のpreferredForwardBufferDuration]
  private String evaluateQoS5s;        // [5秒間のQoS評価]
  private String levelQoS5s;           // [5秒間のQoSレベル]
  private String weakCount5s;          // [5秒間のPeer提供不能へのQoS件数]
  private String audioCount5s;         // [5秒間のAudio frame受信数]
  private String ossVideoCount5s;      // [5秒間のOss Video frame受信数]
  private String ossAudioCount5s;      // [5秒間のOss Audio frame受信数]
  private String ossRecvGap5s;         // [5秒間のOss frame受信間隔]
  private int realQuality;             // [現在のQuality情報]
  private int chatRoomNumber;
  private int broadNumber;             // [現在視聴しているbroadNumberの情報]
  private int fsFrameCount;          // [FirstFrameの受信したframe数]
  private int parentNumber;            // [自身がPeerのときMainPeeragentNumber]
  private int parentSessKey;           // [自身がPeerのときMainPeeragentSessKey]
  private int mySessKey;               // [mainPeerにつながる自身のagentSessionKey]
  private int treeDepth;               // [mainPeerとの距離]
  private int runtime;                 // [配信経過時間]
  private int overTraffic;             // [トラフィック量]
  private int audioFrameCount;         // [AudioFrame数]
  /**
   * startTime, frameNumber and frameStartTime are longs, unlike the int runtime, so arithmetic
   * that mixes them with runtime is widened to long.
   */
  private long startTime;              // [放送開始時間]
  private long frameNumber;            // [フレームナンバー]
  private long frameStartTime;         // [フレーム生成時間]
  private int peerPort;                // [自分のAgentサーバーのレスポンスPeerポート]
  private String peerIP;               // [自分のAgentサーバーのレスポンスPeerIP]
  private int chatPort;                // [チャットサーバーポート]
  private String chatServerIP;         // [チャットサーバーIP]
  private int healthCheckCount;        // [5秒間のHealthCheck回数]
  private double rtt;                  // [5秒間のagent serverとのHealthCheckのRTT]
  private int speedLimitLevel;         // [外部通信速度制限レベル ]
  private int videoHeight;             // [動画の高さ]
  private int videoWidth;              // [動画の幅]
  private boolean isFirstBuffering;    // [初回バッファリング状態]
  private int keepAliveCheckCount;     // [KeepAlive回数]
  private boolean isReconnectPeer;     // [peer再接続有無]

  /**
   * These five doubles are stored independently. Nothing in this class derives diffTime or
   * bufferLeft from the UTC fields, so each holds only what was assigned to it.
   */
  private double localUTC;    // [local UTC]
  private double serverUTC;   // [server UTC]
  private double frameUTC;    // [frame UTC]
  private double diffTime;    // [フレーム生成時間と再生時間差]
  private double bufferLeft;  // [BufferLeft時間]

  /**
   * Like peerIP and peerPort, this is exposed only through its getter and has no setter here.
   */
  private int peerType;               // [自分のAgentサーバーのレスポンスPeerType]

}
