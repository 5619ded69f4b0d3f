/*
 * Command input of type BITRATE; the constructor takes the rate, which is sent under the bitrate
 * key.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

import com.google.gson.annotations.SerializedName;

public class BitrateInput extends StudioInput {
    @SerializedName("bitrate")
    public int rate;

    public BitrateInput(int rate) {
        this.rate = rate;
    }

    @Override
    public String getCmdType() {
        return "BITRATE";
    }
}
