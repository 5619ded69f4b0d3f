package com.pelvanex.mobile.sdk.studio.data.input;

import qi.c_2;

public class MultiCamInput extends StudioCommand {
    /**
     * Defaults to false; this flag is the only field the MULTICAM command carries.
     */
    @c_2("enable")
    public boolean enable;

    @Override
    public String getCmdType() {
        return "MULTICAM";
    }

}
