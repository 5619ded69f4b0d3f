/*
 * Command input of type MUTE whose only payload is the enable flag.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

import com.google.gson.annotations.SerializedName;

public class MuteInput extends StudioInput {
    @SerializedName("enable")
    public boolean enable;

    @Override
    public String getCmdType() {
        return "MUTE";
    }

}
