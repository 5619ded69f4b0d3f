/*
 * Links the SDK player to the native streamer library. The constructor loads the library. The
 * native setters hand server, session, quality, log and configuration values to the native module,
 * and start, stop, init and uninit control its lifecycle. Data and errors coming back enter
 * through streamerDataCallback and streamerErrorCallback, and both are forwarded to the single
 * StreamerCallback registered with callbackRegistration.
 */
package com.pelvanex.mobile.sdk.streamer;

import android.content.Context;

import com.pelvanex.mobile.sdk.player.live.data.PlayerStatusData;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.json.JSONException;

/**
 *
 * SDK NDK 영역 호출 JAVA 클래스입니다.
 *
 * 해당 클래스를 통해서 SDK 에서 필요한 정보를 네이티브 모듈에 넣어주거나 반대로
 * 네이티브 모듈의 정보를 콜백으로 전달받습니다.
 */
public class PlayerStreamer {

    /**
     * Data arrives as an untyped Object, so the receiver must cast it according to packetNo.
     * Errors carry the packet number and a string.
     */
    public interface StreamerCallback {
        void onStreamerData(int packetNo, Object object) throws UnsupportedEncodingException, IllegalAccessException, InstantiationException, JSONException;
        void onStreamerError(int packetNo, String strPacket) throws IllegalAccessException, InstantiationException;
    }

    /**
     * The field is public, so it can also be assigned directly, bypassing callbackRegistration.
     * While it is null, both forwarding methods do nothing.
     */
    public StreamerCallback streamerCallback = null;

    private String mIdentity;
    /**
     * Holds whatever was given to setContext and stays null until that call.
     */
    private Context mContext;
    private static final String TAG = "SDK";

    /**
     * Loading the library here means any instance can call the instance native methods. The
     * identity gets the prefix "ZPlayer_", so "1" becomes "ZPlayer_1".
     */
    public PlayerStreamer( String identity ) {
        mIdentity = "ZPlayer_" + identity;
        System.loadLibrary("streamer");
    }

    public void callbackRegistration(StreamerCallback callback) {
        streamerCallback = callback;
    }

    /**
     * After this call, data and error callbacks are silently discarded until a new callback is
     * registered.
     */
    public void callbackUnRegistration() {
        streamerCallback = null;
    }

    public void setContext( Context context ) {
        mContext = context;
    }

    /**
     * Runs the callback on the calling thread and lets all four of its checked exceptions
     * propagate to the caller.
     */
    public void streamerDataCallback( int packetNo, Object object) throws UnsupportedEncodingException, IllegalAccessException, InstantiationException, JSONException {
        if( streamerCallback != null ) {
            streamerCallback.onStreamerData( packetNo, object );

        }
    }

    /**
     * Behaves like streamerDataCallback, but for error packets, and passes the packet string
     * through unchanged.
     */
    public void streamerErrorCallback( int packetNo, String strPacket) throws IllegalAccessException, InstantiationException {
        if( streamerCallback != null ) {
            streamerCallback.onStreamerError( packetNo, strPacket );
        }
    }

    public native int start();
    public native void stop();
    public native void init();
    public native void uninit();

    /******************************SDK 정보를 전달할때 사용되는 메소드 *****************************************************/
    public native void setCenterServerInfo(String centerServer, int centerServerPort);
    public native void setResourceManagerInfo(String user_id, String szBroadNo, int broad_number, String cookieString, int nBroadNumber);
    public native void setBinBoutLog(String poLog);
    public native void setDeviceType(int nDeviceType);
    public native void setGatewayServerInfo(String gatewayServer, int gatewayServerPort);
    public native void setVideoQuality(int nVideoQuality);
    public native void sendLiveUALog(int nDeviceType, String poLog);
    public native void setSuvLog(String jsonObjectLog);
    public native void setChargeMode(boolean bChargeMode);
    public native void setEnableFeaturing(boolean bEnableFeaturing);
    public native void setSDKConfig(String poLiveOption);
    public native void setAndroidBroadInfo(boolean bUseProxy, boolean bFixedParent, boolean bHls, String title, String category, String hash, int revisit, int isAGame);
    public native void setIsDebugMode(boolean bIsDebugMode);    // 디버깅을 위한 메소드
    public native void startHls();
    /******************************SDK 정보를 전달할때 사용되는 메소드 *****************************************************/

    //SDK 설정값 셋팅 관련 JNI 호출 명령어
    public native void  setUserAgent(String userAgent); // --> userAgent 값 설정용
    public native void setFixedParent(boolean IsFixedParent,  long serverIpaddress, int port);
    public native void setEnableWiFiMode( boolean bFlag );
    public native void setEnableAdaptivePlayMode( boolean enabled );

    public native boolean isKRCountyCode();

    public native void disconnectGateway();
    public native void setForceQuality( int quality );

    public native void setBitrate( int bitrate );

    public native void setLowLatency( boolean regionLatency );

    public native void setPassword( String password );

    public native void setFanticket( String fanticket );

    public native void setCookie( String cookie );

    public native void setMobileLabExperiment( String experimentGroups );

    public native void setBufferDurtaion( int second );

    public native void setBJId( String bjId );

    public native void setBroadNumber( int number );

    /**
     * Being static, this can be called without an instance. However, it still needs the streamer
     * library already loaded through some constructor, otherwise the JVM throws
     * UnsatisfiedLinkError.
     */
    public static native String getOnestoreKey();

    public native void processVideoData(ByteBuffer buffer, int size);

    public native void changeQuality(int quality);

    public native void sendJointlyData(String poData);

    public native void changePlayerBufferState( boolean didBufferFull );

    public native void insertAvailableAutoQuality( int quality, boolean isAvailable );

    /**
     * Returns a PlayerStatusData object built on the native side.
     */
    public native PlayerStatusData getPlayerStatusInfo();
}
