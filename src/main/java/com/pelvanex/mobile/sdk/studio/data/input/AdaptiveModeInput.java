package com.pelvanex.mobile.sdk.studio.data.input;

import qi.c_2;

public class AdaptiveModeInput extends StudioCommand {
    /**
     * Starts false, so it stays off until setAdaptiveMode(true) is called.
     */
    @c_2("enable")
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
