/*
 * Command input of type CAMERA with a camera id that starts at -1 and two flags that start false,
 * each under its own key.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

import com.google.gson.annotations.SerializedName;

public class CameraInput extends StudioInput {
    @SerializedName("camera_id")
    public int cameraId = -1;

    @SerializedName("enable_front_mirror")
    public boolean isFrontMirror = false;

    @SerializedName("is_change_blur")
    public boolean isChangeBlur = false;

    @Override
    public String getCmdType() {
        return "CAMERA";
    }

}
