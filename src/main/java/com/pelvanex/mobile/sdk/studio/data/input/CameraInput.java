package com.pelvanex.mobile.sdk.studio.data.input;

import qi.c_2;

public class CameraInput extends StudioCommand {
    /**
     * Starts at -1, and both flags start false, until the caller assigns them.
     */
    @c_2("camera_id")
    public int cameraId = -1;

    @c_2("enable_front_mirror")
    public boolean isFrontMirror = false;

    @c_2("is_change_blur")
    public boolean isChangeBlur = false;

    @Override
    public String getCmdType() {
        return "CAMERA";
    }

}
