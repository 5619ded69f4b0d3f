package com.pelvanex.mobile.sdk.studio.config;

/**
 * Settings of one studio: the builder fills it, the studio clones it, the controller, encoders and
 * renderer read and update it, and the native streamer reads its fields by name.
 * Bitrates are in kbps, timestamps from System.nanoTime().
 */
public class StudioConfig implements Cloneable {
    // server / RTMP
    public String serverIp;
    public int serverPort;
    public String rtmpUrl;
    public boolean useRTMP = false;
    public boolean debugMode = false;

    // user and device
    public String userId;
    public int userNo;
    public String userCookie;
    public int deviceCode;
    public String deviceVersion;
    public String deviceModel;
    public String deviceUUID;

    // camera and video
    public int cameraId = 0;
    public int cameraWidth = 1280;
    public int cameraHeight = 720;
    public int videoWidth = 1280;
    public int videoHeight = 720;
    public int videoRotation = 0;
    public int videoFramerate = 30;
    public int videoBitrate = 2000;
    public boolean enableFrontMirror = false;
    public boolean isFlashSupported = false;

    // audio
    public int audioSamplerate = 44100;
    public int audioChannels = 2;
    public int audioBitrate = 128;
    public int audioBuffersize = 4096;

    // broadcast
    public long broadStartTimeStamp;
    public int broadNumber;
    public String broadTitle;
    public String broadPassword;
    public String broadHashTags;
    public String broadEndMessage;
    public String broadKibanaLog;
    public int broadCategory;
    public int broadGrade;
    public int broadMaxUserCount;
    public int broadNonStopWaitingTime;
    public boolean isBroadAutoSave;
    public boolean isBroadVisitReject;
    public boolean isBroadPaidPromotion;

    @Override
    public StudioConfig clone() {
        try {
            return (StudioConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
