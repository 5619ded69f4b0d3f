/*
 * Command input of type VIDEO_FRAMERATE whose only payload is the frame rate, sent as frame_rate.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

import com.google.gson.annotations.SerializedName;

public class VideoFramerateInput extends StudioInput {
    @SerializedName("frame_rate")
    public int framerate;

    @Override
    public String getCmdType() {
        return "VIDEO_FRAMERATE";
    }
}
