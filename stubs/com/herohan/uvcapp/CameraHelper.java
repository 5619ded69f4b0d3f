// Stand-in for the UVC camera library's CameraHelper (com.herohan.uvcapp), which no registry
// serves. It drives no USB device: the device list is empty, a selected device is answered with
// onCancel, and no camera opens, so no preview size or frames ever come.
package com.herohan.uvcapp;

import android.hardware.usb.UsbDevice;
import android.view.Surface;

import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.Size;

import java.util.ArrayList;
import java.util.List;

public class CameraHelper implements ICameraHelper {
    private StateCallback callback;

    @Override public void setStateCallback(StateCallback callback) {
        this.callback = callback;
    }

    @Override public List<UsbDevice> getDeviceList() {
        return new ArrayList<>();
    }

    @Override public void selectDevice(UsbDevice device) {
        if (callback != null) callback.onCancel(device);
    }

    @Override public void openCamera(int width, int height) {
    }

    @Override public void startPreview() {
    }

    @Override public Size getPreviewSize() {
        return null;
    }

    @Override public void addSurface(Surface surface, boolean isRecordable) {
    }

    @Override public void removeSurface(Surface surface) {
    }

    @Override public void setFrameCallback(IFrameCallback callback, int pixelFormat) {
    }

    @Override public void closeCamera() {
    }

    @Override public void release() {
        callback = null;
    }
}
