package com.pelvanex.mobile.sdk.studio.data.input;

import qi.c_2;

public class FilterInput extends StudioCommand {
    @c_2("type")
    public int type;
    @c_2("layer")
    public int layer;

    /**
     * Unlike type and layer, this field carries no key annotation.
     */
    public Object self;

    @Override
    public String getCmdType() {
        return "FILTER";
    }

}
