/*
 * Command input of type PREVIEW giving width, height and bitrate, each starting at zero until set.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

import com.google.gson.annotations.SerializedName;

public class PreviewInput extends StudioInput {


    @SerializedName("width")
    public int width = 0;

    @SerializedName("height")
    public int height = 0;

    @SerializedName("bitrate")
    public int bitrate = 0;

    @Override
    public String getCmdType() {
        return "PREVIEW";
    }

}
