package com.pelvanex.mobile.sdk.studio.data.input;

import qi.c_2;

public class CloseInput extends StudioCommand {
    @c_2("bno")
    public int broadNumber;
    @c_2("wait_time")
    public int waitingTime;
    @c_2("opt")
    public int opt;

    /**
     * The type string is CUT, which does not match the class name.
     */
    @Override
    public String getCmdType() {
        return "CUT";
    }

}
