/*
 * Command input of type FILTER carrying integer type and layer keys plus an untyped self
 * reference.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

import com.google.gson.annotations.SerializedName;

public class FilterInput extends StudioInput {
    @SerializedName("type")
    public int type;
    @SerializedName("layer")
    public int layer;

    public Object self;

    @Override
    public String getCmdType() {
        return "FILTER";
    }

}
