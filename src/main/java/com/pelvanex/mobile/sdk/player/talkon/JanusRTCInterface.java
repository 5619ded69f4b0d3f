/*
 * Callbacks through which Janus signaling events reach the player: joins, remote JSEP for
 * subscriber handles or publisher ids, departures, disconnects, full rooms and media configuration
 * changes.
 */
package com.pelvanex.mobile.sdk.player.talkon;

import com.pelvanex.mobile.sdk.player.talkon.info.TalkOnConfiguration;

import java.math.BigInteger;

import org.json.JSONObject;

public interface JanusRTCInterface {
    void onPublisherJoined(JanusHandle handle);

    void subscriberHandleRemoteJsep(JanusHandle handle, JSONObject jsep);

    void onPublisherRemoteJsep(BigInteger id, JSONObject jsep);

    void onLeaving(BigInteger handleId);

    void onDisconnect();

    void onFullRoom();

    void onChangeVideoAudio(TalkOnConfiguration configuration);
}
