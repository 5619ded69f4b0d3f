/*
 * Command input of type ADAPTIVE_MODE carrying one flag, sent under the JSON key enable and read
 * or changed through its getter and setter.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

import com.google.gson.annotations.SerializedName;

public class AdaptiveModeInput extends StudioInput {
    @SerializedName("enable")
    private boolean isAdaptiveMode = false;

    @Override
    public String getCmdType() {
        return "ADAPTIVE_MODE";
    }

    public boolean isAdaptiveMode() {
        return isAdaptiveMode;
    }

    public void setAdaptiveMode(boolean adaptiveMode) {
        this.isAdaptiveMode = adaptiveMode;
    }
}
