/*
 * Command input of type CUT carrying bno, wait_time and opt as integers, each zero until set.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

import com.google.gson.annotations.SerializedName;

public class CloseInput extends StudioInput {
    @SerializedName("bno")
    public int broadNumber;
    @SerializedName("wait_time")
    public int waitingTime;
    @SerializedName("opt")
    public int opt;

    @Override
    public String getCmdType() {
        return "CUT";
    }

}
