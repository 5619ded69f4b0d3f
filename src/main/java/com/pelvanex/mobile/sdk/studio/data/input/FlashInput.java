package com.pelvanex.mobile.sdk.studio.data.input;

import qi.c_2;

public class FlashInput extends StudioCommand {
    /**
     * Defaults to false; this flag is the only field the FLASH command carries.
     */
    @c_2("enable")
    public boolean enable;

    @Override
    public String getCmdType() {
        return "FLASH";
    }

}
