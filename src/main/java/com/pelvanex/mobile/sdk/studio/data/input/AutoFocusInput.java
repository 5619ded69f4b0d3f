/*
 * Command input of type AUTOFOCUS whose only payload is the enable flag for autofocus.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

import com.google.gson.annotations.SerializedName;

public class AutoFocusInput extends StudioInput {
    @Override
    public String getCmdType() {
        return "AUTOFOCUS";
    }

    @SerializedName("enable")
    public boolean enableAutoFocus;
}
