package com.pelvanex.mobile.sdk.studio.data.input;

import qi.c_2;

public class MuteInput extends StudioCommand {
    /**
     * Defaults to false; this flag is the only field the MUTE command carries.
     */
    @c_2("enable")
    public boolean enable;

    @Override
    public String getCmdType() {
        return "MUTE";
    }

}
