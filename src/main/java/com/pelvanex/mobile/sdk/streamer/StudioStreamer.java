/*
 * Exposes the native broadcast session. It covers preparing and starting with a StudioConfig
 * (standby, action), sending join, status and info packets, pushing audio and video frames with
 * timestamps, cutting a time range, and ending with disconnect and close. It takes no Java
 * callback, and init receives an Object along with a log flag.
 */
package com.pelvanex.mobile.sdk.streamer;

import com.pelvanex.mobile.sdk.studio.config.StudioConfig;

/**
 * SDK NDK 영역 호출 JAVA 클래스입니다.
 *
 * 송출 및 방송정보 전달시 사용됩니다.
 */
public class StudioStreamer {

    private static final String TAG = "SDK";

    public StudioStreamer() {
        System.loadLibrary("streamer");
    }

    public native boolean standby( StudioConfig config );
    public native void disconnect();
    public native void close();
    public native boolean action( StudioConfig config );

    /**
     * The header and data arrays each come with their own size, which the native side uses instead
     * of the array lengths.
     */
    public native boolean sendBroadJoin( byte[] data, int sizeOfHeader, byte[] data2, int sizeOfData );
    public native void sendBroadStatusQuery();
    public native void sendBroadInfoUpdate( StudioConfig config );
    public native boolean sendVideo( byte[] data, int size, long timestamp, boolean flush);
    public native boolean sendAudio( byte[] data, int size, long timestamp );
    public native void setAdaptivePublish( boolean enable );
    public native void cut( int beganTime, int endTime, int sessionId );

    public native void refreshUTC();

    public native void init( Object obj, boolean showLog );
}
