package com.pelvanex.mobile.sdk.studio.data.input;

import qi.c_2;

public class AutoFocusInput extends StudioCommand {
    @Override
    public String getCmdType() {
        return "AUTOFOCUS";
    }

    /**
     * Defaults to false unless assigned before the command is used.
     */
    @c_2("enable")
    public boolean enableAutoFocus;
}
