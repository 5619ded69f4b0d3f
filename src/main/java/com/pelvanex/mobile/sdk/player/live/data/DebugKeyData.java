/*
 * Defines the string keys under which debug values are named, grouped by blank lines. Each key's
 * value is its own field name, except KEY_DEVICE_TYPE.
 */
package com.pelvanex.mobile.sdk.player.live.data;

public class DebugKeyData {
    /**
     * This is the only final key, so it alone is a compile-time constant that can serve as a
     * switch case label. The rest are plain static fields that code may reassign.
     */
    public static final String KEY_PLAYER_VERSION = "KEY_PLAYER_VERSION";

    public static String KEY_CENTER_SERVER_HOST = "KEY_CENTER_SERVER_HOST";

    public static String KEY_NODE_CHANGE_COUNT = "KEY_NODE_CHANGE_COUNT";
    public static String KEY_NODE_TYPE = "KEY_NODE_TYPE";
    public static String KEY_NODE_SERVER_HOST = "KEY_NODE_SERVER_HOST";

    public static String KEY_BROAD_SERVER_HOST = "KEY_BROAD_SERVER_HOST";
    public static String KEY_BROAD_BITRATE = "KEY_BROAD_BITRATE";
    public static String KEY_BROAD_JOIN_SPEED = "KEY_BROAD_JOIN_SPEED";

    public static String KEY_CHAT_SERVER_HOST = "KEY_CHAT_SERVER_HOST";

    public static String KEY_BUFFERING = "KEY_BUFFERING";
    public static String KEY_WAIT_BUFFER = "KEY_WAIT_BUFFER";
    public static String KEY_HAS_PAUSE_IMAGE = "KEY_HAS_PAUSE_IMAGE";

    public static String KEY_RENDER_DROP = "KEY_RENDER_DROP";
    public static String KEY_DELAY_DEVIATION = "KEY_DELAY_DEVIATION";
    public static String KEY_FRAME_RECEIVE_LOSS = "KEY_FRAME_RECEIVE_LOSS";
    public static String KEY_IDR_RECEIVE_DELAY = "KEY_IDR_RECEIVE_DELAY";
    public static String KEY_AUD_RECEIVE_DELAY = "KEY_AUD_RECEIVE_DELAY";

    /**
     * The value is KEY_STUDIO_TYPE, not the field's own name. Data stored under this key therefore
     * shows up as KEY_STUDIO_TYPE wherever the string itself is printed or matched.
     */
    public static String KEY_DEVICE_TYPE = "KEY_STUDIO_TYPE";
    public static String KEY_VIDEO_CODEC = "KEY_VIDEO_CODEC";
    public static String KEY_VIDEO_FPS = "KEY_VIDEO_FPS";
    public static String KEY_AUDIO_CODEC = "KEY_AUDIO_CODEC";

    public static String KEY_RESOLUTION = "KEY_RESOLUTION";
    public static String KEY_ROTATE = "KEY_ROTATE";
    public static String KEY_PREVIEW_RESOLUTION = "KEY_PREVIEW_RESOLUTION";
    public static String KEY_CAMERA_ID = "KEY_CAMERA_ID";
    public static String KEY_MUTE = "KEY_MUTE";
    public static String KEY_ZOOM_LEVEL = "KEY_ZOOM_LEVEL";

    public static String KEY_INPUT_BITRATE = "KEY_INPUT_BITRATE";
    public static String KEY_INPUT_BITRATE_TOTAL = "KEY_INPUT_BITRATE_TOTAL";

    public static String KEY_PLAY_TIME = "KEY_PLAY_TIME";
}
