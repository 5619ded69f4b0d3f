package com.pelvanex.mobile.sdk.studio.data.input;

import qi.c_2;

public class BitrateInput extends StudioCommand {
    @c_2("bitrate")
    public int rate;

    /**
     * This is the only constructor, so every instance must be given a rate.
     */
    public BitrateInput(int rate) {
        this.rate = rate;
    }

    @Override
    public String getCmdType() {
        return "BITRATE";
    }
}
