/*
 * Wraps native RTMP publishing. The constructor loads the streamer library. After that, init,
 * start with a StudioConfig, setAVCParameterSet with the H.264 SPS and PPS, timestamped sendAudio
 * and sendVideo, and stop drive the native sender. Messages from the native side enter through
 * streamerCallback and go to the RTMPStreamerCallback set with setCallback.
 */
package com.pelvanex.mobile.sdk.streamer;

import com.pelvanex.mobile.sdk.studio.config.StudioConfig;

/**
 * SDK NDK 영역 호출 JAVA 클래스입니다.
 *
 * RTMP 송출시 사용됩니다.
 */
public class RTMPStreamer {
    /**
     * Null until setCallback is called, and messages received while it is null are dropped.
     */
    private RTMPStreamerCallback streamerCallback = null;

    public RTMPStreamer() {
        System.loadLibrary("streamer");
    }

    public native void init();
    public native void start( StudioConfig config );
    public native void stop();
    /**
     * Each array is passed with an explicit size, so the native side reads that many bytes rather
     * than the array length.
     */
    public native boolean setAVCParameterSet(byte[] sps, int sps_size, byte[] pps, int pps_size);
    public native boolean sendAudio( byte[] data, int len, long timestamp, boolean commit );
    public native boolean sendVideo( byte[] data, int len, long timestamp, boolean commit );

    public interface RTMPStreamerCallback {
        void onReceiveData( int streamId, String message );
    }

    public void setCallback( RTMPStreamerCallback callback ) {
        streamerCallback = callback;
    }

    public void streamerCallback( int streamId, String message ) {
        if( streamerCallback != null ) {
            streamerCallback.onReceiveData( streamId, message );
        }
    }
}
