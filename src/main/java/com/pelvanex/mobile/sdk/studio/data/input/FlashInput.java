/*
 * Command input of type FLASH whose only payload is the enable flag.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

import com.google.gson.annotations.SerializedName;

public class FlashInput extends StudioInput {
    @SerializedName("enable")
    public boolean enable;

    @Override
    public String getCmdType() {
        return "FLASH";
    }

}
