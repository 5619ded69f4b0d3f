/*
 * Bridges chat traffic between Java and the native streamer library. The constructor loads the
 * library, and the native methods then connect, disconnect and send each kind of chat packet.
 * Incoming packets reach dataCallback, which passes each one on to the ChattingCallback given to
 * setCallback and drops it while none is set.
 */
package com.pelvanex.mobile.sdk.streamer;

import org.json.JSONException;

/**
 * SDK NDK 영역 호출 JAVA 클래스입니다.
 *
 * 채팅 서버 접속, 종료, 패킷 전송을 네이티브 모듈에 위임합니다.
 */
public class ChatStreamer {

    private String mIdentity;

    public ChatStreamer( String identity ) {
        mIdentity = "ChatStreamer_" + identity;
        // The native methods below link against this library, so an instance must be constructed
        // before any of them is called. The JVM loads a library only once per class loader, so the
        // other streamer classes loading it again does no harm.
        System.loadLibrary("streamer");
    }

    /**
     * The packet number tells what kind of packet strPacket holds. A JSONException thrown by
     * onChatData is not caught here and propagates out of dataCallback.
     */
    public interface ChattingCallback {
        void onChatData(int packetNo, String strPacket) throws JSONException;
    }

    /**
     * Null until setCallback is called. Packets that arrive before then are dropped, not queued.
     */
    private ChattingCallback chattingCallback = null;

    /**
     * Forwards the packet synchronously on the calling thread, or returns without effect when no
     * callback is set.
     */
    public void dataCallback(int packetNo, String strPacket) throws JSONException {
        if( chattingCallback != null ) {
            chattingCallback.onChatData(packetNo, strPacket);
        }
    }

    /**
     * Replaces any earlier callback, and passing null stops delivery.
     */
    public void setCallback( ChattingCallback chattingCallback ) {
        this.chattingCallback = chattingCallback;
    }

    public native void connectChatServer(boolean isSecure, String chatServer, int chatPort, int broadNo, String csKey, String callId, String ticket, int chatNo, String appVersion);
    public native void disconnectChat();
    public native void setReceivePacket( boolean flag );


    /**
     * The message is passed as bytes, so the caller decides its text encoding before the native
     * side sees it.
     */
    public native void sendChatMessage( byte[] chatString, int adFlag );
    public native void sendChatBlockMode( int disableChat );
    public native void sendKickAndCancel(String kickId, String kickNickname, String kickBanType, String kickReason, int kickBanSecond, int broadNo);
    public native void sendSetUserFlag( int second, String nickName );
    public native void sendSetSubBJUser( String callId, boolean bIsSubBJ );
    public native void sendSetBlackList( int nFlag, String userBadId1, String userBadNickname1 );
    public native void sendKickUserList( int page );
    public native void sendTranslation( int correntLang, int textCode, String buffer, int paket_no);
    public native void sendDetectLanguage( int correntLang, int textCode, String buffer );


    public native void sendDirectMessage( String directMessage, byte[] directData );
    public native void sendDumbUser( String dumbUserId, String dumbUserNickname );
    public native void sendUserList();
    public native void sendSetNickname( String callId, int nMobile  );
    public native void sendNicknameColor( String strSetUserId, String strColorData );
    public native void sendChatManagerMessage( byte[] pData );
    public native void sendJoinComplete();
    public native void sendIceMode( int nICE );
    public native void sendClientDobaeInfo( String strUserIdx, int nTrue );
    public native void sendChatSlowMode( int chatRate, int basicTime );


    public native void init();
    public native void uninit();

}
