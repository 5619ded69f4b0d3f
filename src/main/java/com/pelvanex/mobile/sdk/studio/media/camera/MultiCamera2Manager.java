/*
 * Opens one Camera2 device, picked from front or back camera lists, and streams a continuous
 * preview into up to two surfaces. The class is itself the device state callback: openCameraId
 * starts a handler thread and calls openCamera, onOpened stores the device and creates a capture
 * session, and onConfigured sets a repeating preview request that targets the same surfaces.
 * closeMultiCamera releases the device and thread and resets currentCamId, and every failure and
 * disconnect path reuses it. Call setCameraList before opening to select from the lists, and
 * setMultiCameraSessionCallback before any device error can arrive.
 */
package com.pelvanex.mobile.sdk.studio.media.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

public class MultiCamera2Manager extends CameraDevice.StateCallback {

    private final String TAG = "FrontCamera2Manager";

    /**
     * 前置摄像头id列表
     */
    private final ArrayList<Camera2Manager.CameraFOV> frontCameraList = new ArrayList<>();

    /**
     * 后置摄像头id列表
     */
    private final ArrayList<Camera2Manager.CameraFOV> backCameraList = new ArrayList<>();

    /**
     * 摄像头管理器
     */
    private final CameraManager cameraManager;

    /**
     * 摄像头设备
     */
    private CameraDevice cameraDevice;

    /**
     * 当前后台摄像头id，没有打开默认-1
     */
    private int currentCamId = -1;

    /**
     * 相机绘制的surface
     */
    private Surface surfaceTx;
    private Surface surfaceV;

    private MultiCameraSessionCallback multiCameraSessionCallback;

    /**
     * 摄像头操作的线程
     */
    private HandlerThread cameraHandlerThread;
    private Handler cameraHandler;

    public MultiCamera2Manager(Context context) {
        cameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * The texture is wrapped in a new Surface, while the video surface is used as given; each one
     * that is non-null becomes a preview output.
     */
    public MultiCamera2Manager(SurfaceTexture st, Surface sd, Context context) {
        surfaceTx = new Surface(st);
        surfaceV = sd;
        cameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
    }

    public MultiCamera2Manager(Surface sd, Context context) {
        surfaceV = sd;
        cameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
    }

    public MultiCamera2Manager(SurfaceTexture st, Context context) {
        surfaceTx = new Surface(st);
        cameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Returns null if building fails, for example when cameraDevice is null, and the caller then
     * skips the repeating request.
     */
    private CaptureRequest drawPreview(List<Surface> surfaces) {
        CaptureRequest captureRequest = null;
        CaptureRequest.Builder builder = null;
        try {
            builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            for(Surface surface : surfaces) {
                if (surface != null) {
                    builder.addTarget(surface);
                }
            }
            // Leaves focus, exposure and white balance to the device's automatic routines.
            builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            captureRequest = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return captureRequest;
    }

    @SuppressLint("MissingPermission")
    private void openCameraId(int multiCamId) {
        Logger.info(TAG, "multiCamId:" + multiCamId + ", currentCamId:" + currentCamId);
        String cameraIdString; // 摄像头id str

        // Only the first entry of each list is used; with an empty list the raw number, "0" or
        // "1", is used as the camera id.
        if (multiCamId == 0 && backCameraList.size() > 0) {
            cameraIdString = backCameraList.get(0).getCameraId();
        } else if (multiCamId == 1 && frontCameraList.size() > 0) {
            cameraIdString = frontCameraList.get(0).getCameraId();
        } else {
            cameraIdString = String.valueOf(multiCamId);
        }

        if (TextUtils.isEmpty(cameraIdString)) {
            Logger.debug(TAG, "cameraIdString:" + cameraIdString);
            return;
        }

        // Camera ids must be numeric strings, or parseInt throws NumberFormatException out of this
        // method.
        int camId = Integer.parseInt(cameraIdString);

        // Reopening the camera that is already open does nothing, so the current session keeps
        // running.
        if (camId == currentCamId) {
            Logger.debug(TAG, "already open");
            return;
        }

        // 先关闭已打开的摄像头
        if (currentCamId != -1) {
            // The previous device and its handler thread are released before new ones are created.
            closeMultiCamera();
        }

        // Each open gets its own thread, and device callbacks, session callbacks and the repeating
        // request all run on it.
        cameraHandlerThread = new HandlerThread("FrontCamera2Manager Id = " + multiCamId); // 创建一个线程用来进行摄像头操作
        cameraHandlerThread.start();
        cameraHandler = new Handler(cameraHandlerThread.getLooper());
        try {
            // 第一个参数指示打开哪个摄像头，第二个参数stateCallback为相机的状态回调接口，第三个参数用来确定Callback在哪个线程执行，为null的话就在当前线程执行
            cameraManager.openCamera(cameraIdString, this, cameraHandler);
            // Only reached if openCamera did not throw, so a failed open leaves currentCamId at
            // -1. The id opened is stored, as the check above compares camera ids.
            currentCamId = camId;
        } catch (Exception e) {
            e.printStackTrace();
            // The handler thread started for this open is quit again.
            closeMultiCamera();
        }
    }

    /**
     * Only the non-null surfaces become session outputs, and the same list is passed to
     * drawPreview, so every request target is also a configured output.
     */
    private void startPreview(CameraDevice camera) throws CameraAccessException {
        Logger.debug(TAG, "startPreview");

        final List<Surface> listSurfaces = new ArrayList<>();

        if (surfaceTx != null) {
            listSurfaces.add(surfaceTx);
        }

        if (surfaceV != null) {
            listSurfaces.add(surfaceV);
        }

        camera.createCaptureSession(listSurfaces, new CameraCaptureSession.StateCallback() {

            @Override
            public void onConfigured(CameraCaptureSession session) {
                try {
                    // 创建捕获请求
                    CaptureRequest request = drawPreview(listSurfaces);
                    if (request != null) {
                        // 设置反复捕获数据的请求，这样预览界面就会一直有数据显示
                        session.setRepeatingRequest(request, null, cameraHandler);

                        Logger.info(TAG, "Camera configured cameraHandler : " + String.valueOf(cameraHandler));
                    } else {
                        Logger.error(TAG, "Error, captureRequest is null");
                    }
                } catch (CameraAccessException e) {
                    Logger.error(TAG, "CameraAccessExceptionError" + e);
                } catch (IllegalStateException e) {
                    Logger.error(TAG, "IllegalStateException Error" + e);
                } catch (IllegalArgumentException e) {
                    Logger.error(TAG, "IllegalArgumentException Error" + e);
                }
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                // A session that cannot be configured releases the device and thread, but the
                // error callback is not told.
                closeMultiCamera();
            }

        }, cameraHandler);
    }

    /**
     * 设置相机绘制的SurfaceTexture
     */
    public void setSurfaceTexture(SurfaceTexture st) {
        // The new surface takes effect only when the next capture session is created, which means
        // the next open.
        surfaceTx = new Surface(st);
    }

    /**
     * 关闭摄像头
     */
    public void closeMultiCamera() {
        // Every field is null-checked, so repeated calls from the error, disconnect and failure
        // paths are harmless.
        if(cameraDevice != null) {
            Logger.info(TAG, "cameraDevice close");
            cameraDevice.close();
            cameraDevice = null;
        }

        if (cameraHandler != null) {
            cameraHandler.getLooper().quitSafely();
            cameraHandler = null;
        }

        if (cameraHandlerThread != null) {
            cameraHandlerThread.quitSafely();
            cameraHandlerThread = null;
        }

        // Reset so that the next openCameraId is not treated as already open.
        currentCamId = -1;
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        closeMultiCamera();

        Logger.info(TAG, "camera disconnected");
        currentCamId = -1;
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        closeMultiCamera();
        // multiCameraSessionCallback is used without a null check, so it must be set before
        // opening.
        multiCameraSessionCallback.onError("errorCode:" + error);
        Logger.error(TAG, "open failed");
        currentCamId = -1;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        Logger.debug(TAG, "onOpened cameraId:" + camera.getId());
        // 开启预览
        cameraDevice = camera;
        try {
            startPreview(camera);
        } catch (Exception e) {
            multiCameraSessionCallback.onError(e.getMessage());
            Logger.error(TAG, "error:" + e);
        }

    }

    /**
     * The argument names the camera to avoid: 1 opens the first back camera, 0 the first front
     * camera, and any other value is ignored.
     */
    public void openMultiCamera(int camId) {
        Logger.info(TAG, "openFrontCamera mainCamId : " + camId);

        if(camId == 1) {
            openCameraId(0);
        } else if(camId == 0) {
            openCameraId(1);
        }
    }

    /**
     * The entries are copied into this manager's own lists, replacing any earlier ones.
     */
    public void setCameraList(ArrayList<Camera2Manager.CameraFOV> frontCameras, ArrayList<Camera2Manager.CameraFOV> backCameras) {
        frontCameraList.clear();
        backCameraList.clear();

        frontCameraList.addAll(frontCameras);
        backCameraList.addAll(backCameras);
    }

    public void setMultiCameraSessionCallback(MultiCameraSessionCallback multiCameraSessionCallback) {
        Logger.info(TAG, "setMultiCameraSessionCallback");
        this.multiCameraSessionCallback = multiCameraSessionCallback;
    }

    /**
     * Receives the device error code as "errorCode:<n>", or the message of an exception thrown
     * while starting the preview.
     */
    public interface MultiCameraSessionCallback {
        void onError(String errorCode);
    }
}
