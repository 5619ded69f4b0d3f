package com.pelvanex.mobile.sdk.studio.data.input;

import qi.c_2;

public class VideoFramerateInput extends StudioCommand {
    /**
     * Goes under the frame_rate key and is zero until assigned.
     */
    @c_2("frame_rate")
    public int framerate;

    @Override
    public String getCmdType() {
        return "VIDEO_FRAMERATE";
    }
}
