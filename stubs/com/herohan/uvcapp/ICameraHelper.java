// Stand-in for the UVC camera library's ICameraHelper (com.herohan.uvcapp), which no registry
// serves: only the members CameraCastController calls.
package com.herohan.uvcapp;

import android.hardware.usb.UsbDevice;
import android.view.Surface;

import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.Size;

import java.util.List;

public interface ICameraHelper {
    interface StateCallback {
        void onAttach(UsbDevice device);
        void onDeviceOpen(UsbDevice device, boolean isFirstOpen);
        void onCameraOpen(UsbDevice device);
        void onCameraClose(UsbDevice device);
        void onDeviceClose(UsbDevice device);
        void onDetach(UsbDevice device);
        void onCancel(UsbDevice device);
    }

    void setStateCallback(StateCallback callback);
    List<UsbDevice> getDeviceList();
    void selectDevice(UsbDevice device);
    void openCamera(int width, int height);
    void startPreview();
    Size getPreviewSize();
    void addSurface(Surface surface, boolean isRecordable);
    void removeSurface(Surface surface);
    void setFrameCallback(IFrameCallback callback, int pixelFormat);
    void closeCamera();
    void release();
}
