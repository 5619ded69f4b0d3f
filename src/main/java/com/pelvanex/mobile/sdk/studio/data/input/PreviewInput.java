package com.pelvanex.mobile.sdk.studio.data.input;

import qi.c_2;

public class PreviewInput extends StudioCommand {


    /**
     * Width, height and bitrate all start at zero until assigned.
     */
    @c_2("width")
    public int width = 0;

    @c_2("height")
    public int height = 0;

    @c_2("bitrate")
    public int bitrate = 0;

    @Override
    public String getCmdType() {
        return "PREVIEW";
    }

}
