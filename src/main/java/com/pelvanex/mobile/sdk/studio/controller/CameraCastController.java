/*
 * Drives a live-streaming camera pipeline. It picks a camera resolution, opens the device camera
 * into a CameraSurfaceView that draws the preview through layered filters, and while broadcasting
 * feeds that view's output and microphone audio into video and audio encoders, whose codec config
 * and encoded frames go to an ICameraCastEventListener. Surface callbacks start and stop the
 * preview, and Camera2Manager callbacks move cameraSessionState forward and finish camera
 * switches, blur restores and the return from AR mode. A second camera overlay runs through
 * MultiCamera2Manager. A separate USB path uses a helper whose state callbacks open the device,
 * turn each frame into a Bitmap off the main thread and hand it to a USBCameraRender filter.
 */
package com.pelvanex.mobile.sdk.studio.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.pelvanex.mobile.sdk.studio.LiveStudioDefine.CAMERA_ID;
import com.pelvanex.mobile.sdk.studio.LiveStudioDefine.FILTER_LAYER;
import com.pelvanex.mobile.sdk.studio.LiveStudioDefine.FILTER_TYPE;
import com.pelvanex.mobile.sdk.studio.LiveStudioDefine.SESSION_STATE;
import com.pelvanex.mobile.sdk.studio.config.StudioConfig;
import com.pelvanex.mobile.sdk.studio.data.input.StudioCommand;
import com.pelvanex.mobile.sdk.studio.media.camera.AfCameraHelper;
import com.pelvanex.mobile.sdk.studio.media.camera.Camera2Manager;
import com.pelvanex.mobile.sdk.studio.media.camera.MultiCamera2Manager;
import com.pelvanex.mobile.sdk.studio.media.encoder.AudioEncoder;
import com.pelvanex.mobile.sdk.studio.media.encoder.VideoEncoder;
import com.pelvanex.mobile.sdk.studio.media.mic.MicRecorder;
import com.pelvanex.mobile.sdk.studio.media.render.ArViewRender;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;
import com.pelvanex.mobile.sdk.studio.media.render.MultiCameraRender;
import com.pelvanex.mobile.sdk.studio.media.render.USBCameraRender;
import com.pelvanex.mobile.sdk.studio.media.render.filters.Af2DivisionsFilterRender;
import com.pelvanex.mobile.sdk.studio.media.render.filters.Af3DivisionsFilterRender;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfBeautyFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfBlackFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfBlurFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfGoldenFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfGrayFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfHazeFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfHueFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfIrinaFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfLeenaFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfLookUpBlueFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfLookUpPinKFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfLucyFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfMagicblueFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfMosaic;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfSketchFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.AfWhiteningFilter;
import com.pelvanex.mobile.sdk.studio.media.render.filters.NoFilterRender;
import com.pelvanex.mobile.sdk.studio.media.render.filters.object.ImageObjectFilterRender;
import com.pelvanex.mobile.sdk.studio.view.ARcoreGLSurfaceView;
import com.pelvanex.mobile.sdk.studio.view.CameraSurfaceView;
import com.pelvanex.mobile.sdk.studio.view.MultiCameraSurfaceView;
import com.pelvanex.mobile.sdk.studio.view.USBCameraSurfaceView;
import com.herohan.uvcapp.CameraHelper;
import com.herohan.uvcapp.ICameraHelper;
import com.serenegiant.usb.Size;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import app.log.Nv21ToBitmap;
import app.log.OrientationMonitor;
import app.log.Logger;

public class CameraCastController {
    private final String TAG = "SDK_" + CameraCastController.class.getSimpleName();
    private final Context context;
    private final StudioConfig config;
    private final Camera2Manager cameraManager;
    private final MultiCamera2Manager multiCameraManager;
    private final MicRecorder micRecorder;
    /**
     * Exactly one of audioEncoder and audioEncoder2 is non-null, chosen by config.useRTMP in the
     * constructor; every use branches on that same flag, so the flag must not change after
     * construction.
     */
    private final AudioEncoder audioEncoder;  // rtmpUse false
    private final AudioEncoder audioEncoder2; // rtmpUse true
    /**
     * Same rule as the audio pair: config.useRTMP picks which of videoEncoder and videoEncoder2
     * exists, and the other one is null.
     */
    private final VideoEncoder videoEncoder; // rtmpUse false
    private final VideoEncoder videoEncoder2; // rtmpUse true
    private final ARcoreGLSurfaceView arcoreSurfaceView; // ar 사용시
    private final CameraSurfaceView cameraSurfaceView; // 일반 카메라 사용시
    private final MultiCameraSurfaceView multiCameraSurfaceView; // 멀티 사용시
    private final USBCameraSurfaceView usbCameraSurfaceView; // usb Camera
    private final ICameraCastEventListener eventlistener;
    /**
     * Holds this so the anonymous callbacks, where this means the callback object, can synchronize
     * on the controller's monitor.
     */
    private final CameraCastController cameraCastController;
    /**
     * This monitor is separate from this object's monitor, which the synchronized methods,
     * startPreview and stopPreview use. It is only taken with that monitor held, and the surface
     * callbacks take that monitor alone, so the two are never taken in the opposite order.
     */
    private final Object lock = new Object();
    /**
     * Set and cleared only while both monitors are held in startBroad and stopBroad; it turns
     * repeated start or stop calls into no-ops.
     */
    private boolean isBroading = false;
    /**
     * Makes onInit fire at most once per controller, on the first onOpened that arrives while the
     * main surface is valid, whether or not that open succeeded.
     */
    private boolean isOnceFirstOpened = false;
    /**
     * Set by changeCamera when it applies a temporary blur; onComplete clears it, reports
     * onFrontCameraBlur and reapplies lastFilter.
     */
    private boolean isOnBlur = false;
    /**
     * Computed in checkResolution from the capability count of the camera at index 0, so it stays
     * false until the first surfaceChanged has run; getMultiCameraAvailable returns it.
     */
    private boolean enableMultiCam = false;
    /**
     * True between the main surface's created and destroyed callbacks; onOpened reads it to decide
     * whether a freshly opened camera is kept or closed again.
     */
    private boolean isValidMainSurface = false;
    /**
     * Moves from CLOSED to PREPARE in startPreview or the AR surfaceDestroyed path, then to OPENED
     * or CLOSED in onOpened; startPreview runs only from CLOSED and stopPreview only from OPENED.
     */
    private int cameraSessionState = SESSION_STATE.CLOSED;
    /**
     * Set to OPENED as soon as an overlay open is requested; changeCamera sets PREPARE to mark an
     * overlay that onComplete must reopen once the switch finishes.
     */
    private int multiCameraSessionState = SESSION_STATE.CLOSED;
    private final OrientationMonitor orientationMonitor;
    /**
     * Last size reported by the main surface's surfaceChanged, read by checkResolution,
     * onCameraOpen and touchFocusArea; both stay 0 until that callback runs.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    /**
     * Last filter type in the range 0 to 11 passed to applyFilter; it is reapplied on the FILTER
     * layer after a camera switch with blur.
     */
    private int lastFilter = 0;

    private long debugLastAudioTimeStamp;
    private long debugLastVideoTimeStamp;
    /**
     * Numeric state passed straight to onCameraState by the USB callbacks and the frame timeout;
     * it starts at the same value onDetach sets.
     */
    private int usbCameraSessionState = 4;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * controller, so that thread must have one.
     */
    private final Handler frameTimeoutHandler = new Handler();
    /**
     * Fires once when 5000 ms pass with no USB frame since the last one; every frame callback
     * removes and reposts it, and openUSBCamera, clearUSBCamera and stopBroad cancel it.
     */
    private final Runnable frameTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            usbCameraSessionState = 6;
            eventlistener.onCameraState(usbCameraSessionState);
        }
    };

    // arc 사용시 화면 전환 관련 필요 변수
    private boolean isArModeChange = false;
    /**
     * Owned by the controller: setPauseImage recycles the previous copy before it stores the next
     * one.
     */
    private Bitmap pauseBitmap = null;

    /**
     * Null until initCameraHelper runs, and null again after clearUSBCamera.
     */
    private ICameraHelper cameraHelper;
    /**
     * Set only when applyFilter receives a USB_CAMERA filter; until then each converted USB frame
     * is dropped on the main thread.
     */
    private USBCameraRender usbCameraRender;
    private final Nv21ToBitmap nV21ToBitmap;

    /**
     * On the local USB_PERMISSION_GRANTED broadcast it tears down any helper and builds a fresh
     * one. clearUSBCamera also unregisters this receiver, so it handles at most one such broadcast
     * per registration.
     */
    private BroadcastReceiver usbPermissionGrantedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(TAG,"onReceive initCameraHelper:");
            clearUSBCamera();
            initCameraHelper();
        }
    };

    /**
     * Creates the helper and attaches mStateListener only when none exists, so a second call keeps
     * the first helper.
     */
    private void initCameraHelper() {
        Logger.debug(TAG,"cameraHelper : "+cameraHelper);
        if (cameraHelper == null) {
            cameraHelper = new CameraHelper();
            cameraHelper.setStateCallback(mStateListener);
        }
    }

    /**
     * Requires a non-null cameraHelper.
     */
    private void selectDevice(final UsbDevice device) {
        Logger.debug(TAG,"selectDevice:device=" + device.getDeviceName());
        cameraHelper.selectDevice(device);
    }

    /**
     * Every callback here reports a numeric state through onCameraState. onAttach also reports the
     * product name and selects the device, onDeviceOpen opens the camera, and onCameraOpen starts
     * the preview and frame delivery.
     */
    private final ICameraHelper.StateCallback mStateListener = new ICameraHelper.StateCallback() {
        @Override
        public void onAttach(UsbDevice device) {
            Logger.debug(TAG,"onAttach getProductName : " +device.getProductName());
            usbCameraSessionState = 1;
            eventlistener.onCameraState(usbCameraSessionState);
            eventlistener.onCameraName(device.getProductName());
            selectDevice(device);
        }

        @Override
        public void onDeviceOpen(UsbDevice device, boolean isFirstOpen) {
            // Uses the size that checkResolution last chose for the device camera, so that
            // method's result also sizes the USB stream.
            cameraHelper.openCamera(config.cameraWidth,config.cameraHeight);
        }

        @Override
        public void onCameraOpen(UsbDevice device) {
            Logger.debug(TAG,"onCameraOpen:");
            // The reported state depends on the shape of the main preview surface: taller than
            // wide gives 3, otherwise 2. Before any surfaceChanged both sizes are 0, so 2 is
            // reported.
            if(previewWidth < previewHeight) {
                usbCameraSessionState = 3;
                eventlistener.onCameraState(usbCameraSessionState);
            }
            else {
                usbCameraSessionState = 2;
                eventlistener.onCameraState(usbCameraSessionState);
            }

            cameraHelper.startPreview();
            // The size is read once here and captured by the frame callback, so every frame is
            // converted at the size in effect when the camera opened; a null size makes the
            // callback drop every frame.
            Size size = cameraHelper.getPreviewSize();
            if (size != null) {
                usbCameraSurfaceView.setAspectRatio(size.width, size.height);
            }
            cameraHelper.addSurface(usbCameraSurfaceView.getHolder().getSurface(), false);

            // Each frame first re-arms the 5000 ms timeout, then copies the bytes out of the
            // buffer so the conversion thread does not read the buffer after this callback
            // returns.
            cameraHelper.setFrameCallback(buffer -> {
                frameTimeoutHandler.removeCallbacks(frameTimeoutRunnable);
                frameTimeoutHandler.postDelayed(frameTimeoutRunnable, 5000);

                byte[] nv21Data = new byte[buffer.remaining()];
                buffer.get(nv21Data,0,nv21Data.length);
                // Each frame gets a new thread for conversion, and the Bitmap is posted to the
                // main looper, where usbCameraRender is read; a conversion error is logged and
                // only that frame is skipped.
                new Thread(() -> {
                    if (size != null) {
                        try {
                            Bitmap bitmap = nV21ToBitmap.convert(nv21Data, size.width, size.height);
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if (usbCameraRender != null) {
                                    usbCameraRender.setImage(bitmap);
                                }
                            });
                        } catch (Exception e) {
                            Logger.error(TAG,"Failed convert Bitmap", e);
                        }
                    }
                }).start();
            },3);
        }

        @Override
        public void onCameraClose(UsbDevice device) {
            Logger.debug(TAG,"onCameraClose:");
            usbCameraSessionState = 3;
            eventlistener.onCameraState(usbCameraSessionState);

            if (cameraHelper != null) {
                cameraHelper.removeSurface(cameraSurfaceView.getHolder().getSurface());
            }
        }

        @Override
        public void onDeviceClose(UsbDevice device) {
            Logger.debug(TAG,"onDeviceClose:");
        }

        @Override
        public void onDetach(UsbDevice device) {
            // Restores the initial state value, closes the camera if a helper exists, then reports
            // the state.
            usbCameraSessionState = 4;
            if (cameraHelper != null) {
                cameraHelper.closeCamera();
            }
            eventlistener.onCameraState(usbCameraSessionState);
            Logger.debug(TAG,"onDetach:");
        }

        @Override
        public void onCancel(UsbDevice device) {
            usbCameraSessionState = 5;
            eventlistener.onCameraState(usbCameraSessionState);
            Logger.debug(TAG,"onCancel:");
        }
    };

    /**
     * Cancels any pending frame timeout first, so a timeout armed by an earlier stream cannot
     * fire. On, it selects the first listed device and does nothing when there is no helper or no
     * device; off, it closes the camera but keeps the helper.
     */
    public void openUSBCamera(boolean isOn) {
        frameTimeoutHandler.removeCallbacks(frameTimeoutRunnable);
        if(isOn) {
            if (cameraHelper != null) {
                List<UsbDevice> deviceList = cameraHelper.getDeviceList();
                if(deviceList != null && !deviceList.isEmpty()) {
                    cameraHelper.selectDevice(deviceList.get(0));
                }
            }
        }
        else {
            if (cameraHelper != null) {
                cameraHelper.closeCamera();
            }
        }
    }

    /**
     * Cancels the timeout, unregisters the permission receiver and releases the helper;
     * initCameraHelper must run again before openUSBCamera can do anything.
     */
    public void clearUSBCamera(){
        Logger.debug(TAG,"in");
        frameTimeoutHandler.removeCallbacks(frameTimeoutRunnable);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(usbPermissionGrantedReceiver);
        if (cameraHelper != null) {
            Logger.debug(TAG,"in release");
            cameraHelper.release();
            cameraHelper = null;
        }
    }
    public USBCameraSurfaceView getUsbCamSurfaceView(){
        return usbCameraSurfaceView;
    }

    /**
     * Receives everything the controller produces: onJoin gets the codec parameter sets,
     * onSendAudio and onSendVideo get encoded frames with encoder timestamps, and the rest report
     * camera, preview and USB state.
     */
    public interface ICameraCastEventListener {
        void onInit();
        void onJoin(byte[] sps, byte[] pps);
        void onSendAudio(byte[] encodedAudioFrame, int size, long ts);
        void onSendVideo(byte[] encodedVideoFrame, int size, long ts, boolean isKeyFrame);
        void onMultiCamError(String message);
        void onPreviewState(boolean isOn);
        void onFrontCameraBlur();
        void onDisconnectCamera();
        void onCameraState(int state);
        void onCameraName(String deviceName);

    }

    /**
     * The cast holds because applyFilter calls this only with a new USBCameraRender.
     */
    private void setUsbCameraRender(BaseFilterRender baseFilterRender) {
        this.usbCameraRender = (USBCameraRender)baseFilterRender;
    }
    /**
     * Builds the encoder pair chosen by config.useRTMP, the views and the managers, and registers
     * all callbacks; the device camera opens only later, from the main surface's surfaceChanged.
     */
    public CameraCastController(final Context context, final StudioConfig config, final ICameraCastEventListener listener) {
        Logger.debug(TAG,"in useRTMP:"+config.useRTMP);
        this.cameraCastController = this;
        this.eventlistener = listener;
        this.context = context;
        this.config = config;
        this.cameraManager = new Camera2Manager(context);
        this.nV21ToBitmap = new Nv21ToBitmap(context);

        if(!config.useRTMP) {
            AudioEncoder.EncodedAudioFrameListener encodedAudioFrameListener = new AudioEncoder.EncodedAudioFrameListener() {
                @Override
                public void onAudioFrame(byte[] data, int size, long ts) {
                    debugLastAudioTimeStamp = ts;
                    listener.onSendAudio(data, size, ts);
                }
            };


            audioEncoder = new AudioEncoder(config,encodedAudioFrameListener);
            audioEncoder2 = null;
            // The recorder pushes captured audio straight into the encoder chosen here through
            // offerEncoder.
            micRecorder = new MicRecorder(config,audioEncoder::offerEncoder);
            cameraSurfaceView = new CameraSurfaceView(context,config);
            usbCameraSurfaceView = new USBCameraSurfaceView(context);

            // onCodecConfig forwards the codec parameter sets to onJoin; frames go to onSendVideo
            // with the encoder's timestamp and keyframe flag.
            VideoEncoder.EncodedVideoFrameListener encodedVideoFrameListener = new VideoEncoder.EncodedVideoFrameListener() {
                @Override
                public void onCodecConfig(byte[] sps, byte[] pps) {
                    Logger.debug(TAG,"in");
                    listener.onJoin(sps, pps);
                }

                @Override
                public void onVideoFrame(byte[] encodedVideoFrame, int size, long ts, boolean isKeyframe) {
                    debugLastVideoTimeStamp = ts;
                    listener.onSendVideo(encodedVideoFrame, size, ts, isKeyframe);
                }
            };

            videoEncoder = new VideoEncoder(config,encodedVideoFrameListener);
            videoEncoder2 = null;
        } else {
            AudioEncoder.EncodedAudioFrameListener encodedAudioFrameListener = new AudioEncoder.EncodedAudioFrameListener() {
                @Override
                public void onAudioFrame(byte[] data, int size, long ts) {
                    debugLastAudioTimeStamp = ts;
                    listener.onSendAudio(data, size, ts);
                }
            };
            // Same wiring as the other branch but with the second encoder pair; the fields of the
            // first pair are set to null.
            audioEncoder2 = new AudioEncoder(config,encodedAudioFrameListener);
            audioEncoder = null;
            micRecorder = new MicRecorder(config,audioEncoder2::offerEncoder);
            cameraSurfaceView = new CameraSurfaceView(context,config);
            usbCameraSurfaceView = new USBCameraSurfaceView(context);

            VideoEncoder.EncodedVideoFrameListener encodedVideoFrameListener = new VideoEncoder.EncodedVideoFrameListener() {
                @Override
                public void onCodecConfig(byte[] sps, byte[] pps) {
                    Logger.debug(TAG,"in");
                    listener.onJoin(sps, pps);
                }

                @Override
                public void onVideoFrame(byte[] encodedVideoFrame, int size, long ts, boolean isKeyframe) {
                    debugLastVideoTimeStamp = ts;
                    listener.onSendVideo(encodedVideoFrame, size, ts, isKeyframe);
                }
            };
            videoEncoder2 = new VideoEncoder(config,encodedVideoFrameListener);
            videoEncoder = null;
        }


        // Registered with the app-local broadcast manager, so only broadcasts sent through
        // LocalBroadcastManager with this exact action string reach the receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(usbPermissionGrantedReceiver,new IntentFilter("USB_PERMISSION_GRANTED"));
        initCameraHelper();
        // Attaches the USB view's surface to the helper when it appears and detaches it when it
        // goes; with no helper, both callbacks do nothing.
        usbCameraSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (cameraHelper != null) {
                    cameraHelper.addSurface(holder.getSurface(), false);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (cameraHelper != null) {
                    Logger.debug(TAG,"surfaceDestroyed");
                    // Also unregisters the permission receiver, so once this surface is gone,
                    // permission broadcasts are ignored.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(usbPermissionGrantedReceiver);
                    cameraHelper.removeSurface(holder.getSurface());
                }
            }
        });

        cameraSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                Logger.debug(TAG,"in");
                isValidMainSurface = true;
            }

            @Override
            public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
                // Runs under the controller monitor, so it cannot interleave with changeCamera or
                // resetPreview. checkResolution must run before startPreview, because startPreview
                // sizes the encoder from the config.cameraWidth and cameraHeight it sets;
                // startPreview returns at once unless the session is CLOSED.
                Logger.debug(TAG,"in format:" + format + ", width:" + width + ", height:" + height);
                synchronized (cameraCastController) {
                    orientationMonitor.start();

                    previewWidth = width;
                    previewHeight = height;
                    checkResolution();
                    cameraSurfaceView.setPreviewSize(previewWidth, previewHeight);
                    cameraCastController.startPreview();
                }
                Logger.debug(TAG,"out");
            }

            @Override
            public void surfaceDestroyed(final SurfaceHolder holder) {
                // Marks the surface invalid before stopping, so an open still pending at this
                // point is closed by onOpened instead of kept; stopPreview itself acts only on an
                // OPENED session.
                Logger.debug(TAG,"in");
                synchronized (cameraCastController) {
                    isValidMainSurface = false;
                    orientationMonitor.stop();
                    cameraCastController.stopPreview();
                }
                Logger.debug(TAG,"out");
            }
        });

        arcoreSurfaceView = new ARcoreGLSurfaceView(context);
        arcoreSurfaceView.setRenderMode(ARcoreGLSurfaceView.RENDERMODE_CONTINUOUSLY);
        arcoreSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                // Creates the ArViewRender once and installs it on the ARVIEW layer, then closes
                // the device camera while the AR view is in use. Type -1 matches no case in
                // applyFilter, so only the ARVIEW layer rule picks the renderer.
                if (arViewRender == null) {
                    arViewRender = new ArViewRender();
                    applyFilter(new StudioCommand.Filter(-1, FILTER_LAYER.ARVIEW, arViewRender));
                }
                cameraManager.closeCamera();
                if (arViewRender != null) {
                    arcoreSurfaceView.setArRender(arViewRender);
                    cameraSurfaceView.setArMode(true);
                }
            }

            @Override
            public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) { }

            @Override
            public void surfaceDestroyed(final SurfaceHolder holder) {
                // Leaving AR: a black bitmap at the camera size covers the PAUSEVIEW layer, the
                // normal view pauses, and the device camera reopens with the state set to PREPARE
                // directly instead of through startPreview. onComplete then sees isArModeChange,
                // resumes the view and replaces the black layer.
                isArModeChange = true;
                Logger.debug(TAG,"surfaceDestroyed pause");

                ImageObjectFilterRender imageFilter = new ImageObjectFilterRender();
                imageFilter.setImage(createArCameraChangeBitmap(config.cameraWidth, config.cameraHeight));
                applyFilter(new StudioCommand.Filter(FILTER_TYPE.IMAGE, FILTER_LAYER.PAUSEVIEW, imageFilter));

                cameraSurfaceView.pause();
                cameraSessionState = SESSION_STATE.PREPARE;
                cameraSurfaceView.setArMode(false);
                arcoreSurfaceView.closeARCore();
                cameraManager.openCameraFacing(config.cameraId, cameraSurfaceView.getSurfaceTexture());
            }
        });

        multiCameraSurfaceView = new MultiCameraSurfaceView(context);
        multiCameraManager = new MultiCamera2Manager(context);
        multiCameraManager.setMultiCameraSessionCallback(new MultiCamera2Manager.MultiCameraSessionCallback() {
            @Override
            public void onError(final String errorMsg) {
                Logger.debug(TAG,"multiCameraManager");
                listener.onMultiCamError(errorMsg);
            }
        });

        multiCameraSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                Logger.debug(TAG,"in");
            }

            @Override
            public void surfaceChanged(final SurfaceHolder holder, final int format, final int surfaceWidth, final int surfaceHeight) {
                // Requests the overlay camera on every size change; multiCamera ignores the
                // request while its state is OPENED. The nested lock is reentrant because
                // multiCamera synchronizes on the same controller.
                Logger.debug(TAG,"in format:" + format + ", width:" + surfaceWidth + ", height:" + surfaceHeight);
                synchronized (cameraCastController) {
                    multiCamera(new StudioCommand.MultiCamera(true));
                }
            }

            @Override
            public void surfaceDestroyed(final SurfaceHolder holder) {
                Logger.debug(TAG,"in");
                synchronized (cameraCastController) {
                    multiCamera(new StudioCommand.MultiCamera(false));
                }
            }
        });


        cameraManager.setCameraSessionCallback(new Camera2Manager.CameraSessionCallback() {
            @Override
            public void onOpened(final boolean isOpenSuccess) {
                // The surface may have been destroyed while the open was pending; only while the
                // surface is still valid is the camera kept and isFlashSupported refreshed.
                if (isValidMainSurface) {
                    Logger.debug(TAG,"isOpened:" + isOpenSuccess);
                    cameraSessionState = isOpenSuccess ? SESSION_STATE.OPENED : SESSION_STATE.CLOSED;
                    config.isFlashSupported = cameraManager.isFlashSupported();
                    if (!isOnceFirstOpened) {
                        Logger.debug(TAG,"isOnceFirstOpend");
                        isOnceFirstOpened = true;
                        eventlistener.onInit();
                    }
                } else {
                    // An open camera counts as opened here, so stopPreview closes it.
                    cameraSessionState = isOpenSuccess ? SESSION_STATE.OPENED : SESSION_STATE.CLOSED;
                    stopPreview();
                }
            }

            @Override
            public void onDisconnected() {
                eventlistener.onDisconnectCamera();
            }

            @Override
            public void onComplete() {
                // Reapplies front mirroring after each completed session, by the same rule as
                // startPreview: at 90 or 270 degrees the first argument carries enableFrontMirror,
                // otherwise the second.
                if (config.cameraId == CAMERA_ID.FRONT || config.cameraId == CAMERA_ID.FRONT_WIDE) {
                    if (config.videoRotation == 90 || config.videoRotation == 270) {
                        cameraSurfaceView.cameraReverse(config.enableFrontMirror, false);
                    } else {
                        cameraSurfaceView.cameraReverse(false, config.enableFrontMirror);
                    }
                }

                // Ends the temporary blur from changeCamera by restoring lastFilter on the FILTER
                // layer; a null renderer works because applyFilter builds the built-in types
                // itself.
                if (isOnBlur) {
                    eventlistener.onFrontCameraBlur();
                    isOnBlur = false;
                    applyFilter(new StudioCommand.Filter(lastFilter, FILTER_LAYER.FILTER, null));
                }

                // PREPARE here means changeCamera closed the overlay during the switch, so the
                // overlay is reopened now that the new camera is ready.
                if (multiCameraSessionState == SESSION_STATE.PREPARE) {
                    multiCamera(new StudioCommand.MultiCamera(true));
                }

                Logger.debug(TAG,"isArModeChange : " + isArModeChange);
                if (isArModeChange) {
                    isArModeChange = false;
                    cameraSurfaceView.resume();

                    // 해당 화면으로 변경 후에도 copy()를 하는 이유는
                    // BitMap 객체를 recycle 하기 때문에
                    ImageObjectFilterRender imageFilter = new ImageObjectFilterRender();
                    // Without a pause image, an empty ImageObjectFilterRender replaces the black
                    // layer.
                    if (pauseBitmap != null) {
                        imageFilter.setImage(pauseBitmap.copy(pauseBitmap.getConfig(), true));
                    }

                    applyFilter(new StudioCommand.Filter(FILTER_TYPE.IMAGE, FILTER_LAYER.PAUSEVIEW, imageFilter));
                }
            }
        });

        // Switches only between 0 and 180. With videoRotation at 0 or 180, a reading of 0, or a
        // reading of 180 that differs, is adopted, and the view is rotated to the reading minus
        // 90, with 0 mapping to 270. For example, videoRotation 0 and a reading of 180 give
        // videoRotation 180 and view rotation 90; readings of 90 or 270 change nothing here.
        orientationMonitor = new OrientationMonitor(context, () -> {
            int downRotation = AfCameraHelper.getCameraOrientation(context);
            Logger.debug(TAG,"getCameraOrientation : " + downRotation);
            if ((config.videoRotation == 0 || config.videoRotation == 180) && (downRotation == 0 || (downRotation == 180 && config.videoRotation != downRotation))) {
                config.videoRotation = downRotation;
                cameraSurfaceView.setRotation(downRotation == 0 ? 270 : downRotation - 90);
            }

            if (multiCameraSessionState == SESSION_STATE.OPENED) {
                checkMultiCameraRotate();
            }
        });
    }


    /**
     * Sets sign factors for the overlay's x and y axes from the current orientation. With
     * CAMERA_ID.FRONT the pair is (-1, 1) at 0, 90 and 270 and (1, -1) at 180. Any other id,
     * FRONT_WIDE included, puts enableFrontMirror into x at 0 and 180 and into y at 90 and 270.
     * Other orientations leave the factors unchanged.
     */
    private void checkMultiCameraRotate() {
        if (multiCameraSurfaceView != null) {
            Logger.debug(TAG,"checkMultiCameraRotate getCameraOrientation : " + AfCameraHelper.getCameraOrientation(context));
            switch (AfCameraHelper.getCameraOrientation(context)) {
                case 0:
                    if (config.cameraId == CAMERA_ID.FRONT) {
                        multiCameraSurfaceView.setXFactorValue(-1);
                        multiCameraSurfaceView.setYFactorValue(1);
                        break;
                    } else {
                        multiCameraSurfaceView.setXFactorValue(config.enableFrontMirror ? -1 : 1);
                        multiCameraSurfaceView.setYFactorValue(1);
                        break;
                    }
                case 90:
                case 270:
                    if (config.cameraId == CAMERA_ID.FRONT) {
                        multiCameraSurfaceView.setXFactorValue(-1);
                        multiCameraSurfaceView.setYFactorValue(1);
                    } else {
                        multiCameraSurfaceView.setXFactorValue(1);
                        multiCameraSurfaceView.setYFactorValue(config.enableFrontMirror ? -1 : 1);
                    }
                    break;
                case 180:
                    if (config.cameraId == CAMERA_ID.FRONT) {
                        multiCameraSurfaceView.setXFactorValue(1);
                        multiCameraSurfaceView.setYFactorValue(-1);
                        break;
                    } else {
                        multiCameraSurfaceView.setXFactorValue(config.enableFrontMirror ? 1 : -1);
                        multiCameraSurfaceView.setYFactorValue(-1);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Sets config.cameraWidth and cameraHeight. It finds the output size closest to the target on
     * the cameras at indices 0 and 1, keeps the smaller of the two, and caps it at the screen when
     * the screen has the video's ratio. It also sets enableMultiCam. Only CameraAccessException is
     * caught, and in that case the previous camera size stays in config.
     */
    private void checkResolution() {
        try {
            final CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            android.hardware.camera2.params.StreamConfigurationMap backStreamConfigMap = manager.getCameraCharacteristics(cameraManager.getCameraId(0)).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            android.hardware.camera2.params.StreamConfigurationMap frontStreamConfigMap = manager.getCameraCharacteristics(cameraManager.getCameraId(1)).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            // 멀티 카메라 지원여부를 체크한다.
            int[] capabilities = manager.getCameraCharacteristics(cameraManager.getCameraId(0)).get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
            enableMultiCam = capabilities != null && capabilities.length >= 5;

            android.util.Size[] backSizes = backStreamConfigMap.getOutputSizes(SurfaceHolder.class);
            android.util.Size[] frontSizes = frontStreamConfigMap.getOutputSizes(SurfaceHolder.class);

            // Target size in landscape terms, capped by both the video and the screen. For a
            // 1280x720 video, a 1080x2220 surface gives 1280 by 720, while a 480x854 surface gives
            // 854 by 480.
            int width = Math.min(config.videoWidth, Math.max(previewWidth, previewHeight));
            int height = Math.min(config.videoHeight, Math.min(previewWidth, previewHeight));
            float videoRatio = config.videoWidth / (float) config.videoHeight;

            // Ratios that print as 1.77 and more digits are snapped to exactly 16/9f, so the exact
            // float comparison below treats near-16:9 targets such as 854 by 480, about 1.7791, as
            // 16:9.
            if (String.valueOf(videoRatio).startsWith("1.77")) {
                videoRatio = 16 / 9f;
            }

            int backIndex = 0;
            int backWidthDiff = Integer.MAX_VALUE;
            int backHeightDiff = Integer.MAX_VALUE;
            int backRatioWidthDiff = Integer.MAX_VALUE;
            int backRatioHeightDiff = Integer.MAX_VALUE;
            boolean isNeedRotate = false;
            for (int i = 0; i < backSizes.length; i++) {
                android.util.Size size = backSizes[i];

                // An exact size match ends the search at once and clears the ratio flag.
                if (size.getWidth() == width && size.getHeight() == height) {
                    backIndex = i;
                    isNeedRotate = false;
                    break;
                }

                int widthDiff = Math.abs(size.getWidth() - width);
                int heightDiff = Math.abs(size.getHeight() - height);

                int ratioWidthDiff = Math.abs(size.getWidth() - width);
                int ratioHeightDiff = Math.abs(size.getHeight() - height);

                float ratio = size.getWidth() / (float) size.getHeight();

                // A size replaces the best one only when both width and height are strictly
                // closer. With best diffs of 100 and 50, a candidate at 20 and 50 is passed over.
                if (widthDiff < backWidthDiff && heightDiff < backHeightDiff) {
                    backWidthDiff = widthDiff;
                    backHeightDiff = heightDiff;
                    backIndex = i;
                }

                // Among sizes whose ratio equals videoRatio exactly, the closest by the same
                // strict rule is recorded and sets the ratio flag.
                if (videoRatio == ratio) {
                    if (ratioWidthDiff < backRatioWidthDiff && ratioHeightDiff < backRatioHeightDiff) {
                        backRatioWidthDiff = ratioWidthDiff;
                        backRatioHeightDiff = ratioHeightDiff;
                        backIndex = i;
                        isNeedRotate = true;
                    }
                }
            }

            // The same search for the camera at index 1 reuses the diff variables after resetting
            // them, and keeps a ratio match in frontRatioIndex, separate from frontIndex.
            int frontIndex = 0;
            int frontRatioIndex = 0;
            backWidthDiff = Integer.MAX_VALUE;
            backHeightDiff = Integer.MAX_VALUE;
            backRatioWidthDiff = Integer.MAX_VALUE;
            backRatioHeightDiff = Integer.MAX_VALUE;
            boolean isFrontNeedRotate = false;
            for (int i = 0; i < frontSizes.length; i++) {
                android.util.Size size = frontSizes[i];

                if (size.getWidth() == width && size.getHeight() == height) {
                    frontIndex = i;
                    isFrontNeedRotate = false;
                    break;
                }

                int widthDiff = Math.abs(size.getWidth() - width);
                int heightDiff = Math.abs(size.getHeight() - height);

                int ratioWidthDiff = Math.abs(size.getWidth() - width);
                int ratioHeightDiff = Math.abs(size.getHeight() - height);

                float ratio = size.getWidth() / (float) size.getHeight();

                if (widthDiff < backWidthDiff && heightDiff < backHeightDiff) {
                    backWidthDiff = widthDiff;
                    backHeightDiff = heightDiff;
                    frontIndex = i;
                }

                if (videoRatio == ratio) {
                    if (ratioWidthDiff < backRatioWidthDiff && ratioHeightDiff < backRatioHeightDiff) {
                        backRatioWidthDiff = ratioWidthDiff;
                        backRatioHeightDiff = ratioHeightDiff;
                        frontRatioIndex = i;
                        isFrontNeedRotate = true;
                    }
                }
            }

            // Both size arrays must be non-empty, because index 0 is read even when no candidate
            // was recorded.
            android.util.Size backSize = backSizes[backIndex];
            android.util.Size frontSize = frontSizes[frontIndex];

            if (isNeedRotate) {
                backSize = backSizes[0];
            }

            if (isFrontNeedRotate) {
                frontSize = frontSizes[frontRatioIndex];
            }

            // 두 카메라 중 작은 해상도를 사용한다.
            if (backSize.getWidth() > frontSize.getWidth() && backSize.getHeight() > frontSize.getHeight()) {
                config.cameraWidth = frontSize.getWidth();
                config.cameraHeight = frontSize.getHeight();
            } else {
                config.cameraWidth = backSize.getWidth();
                config.cameraHeight = backSize.getHeight();
            }

            // 화면 비율이 영상 비율과 같으면 카메라 해상도를 화면 크기로 제한한다.
            int screenHeight = Math.max(previewWidth, previewHeight);
            int screenWidth = Math.min(previewWidth, previewHeight);
            float ratio = screenHeight / (float) screenWidth;

            if (ratio == videoRatio) {
                if (config.cameraWidth > screenHeight) config.cameraWidth = screenHeight;
                if (config.cameraHeight > screenWidth) config.cameraHeight = screenWidth;
            }

            Logger.debug(TAG,"cameraWidth:" + config.cameraWidth + ", cameraHeigth:" + config.cameraHeight);
        } catch (final CameraAccessException e) {
            Logger.debug(TAG,e.getMessage());
        }
    }

    /**
     * Opens the device camera into the view's surface texture. The open completes asynchronously
     * in onOpened, which sets OPENED or CLOSED.
     */
    private void startPreview() {
        synchronized (this) {
            if (cameraSessionState != SESSION_STATE.CLOSED) {
                Logger.debug(TAG,"cameraSessionState != LiveStudioDefine.SESSION_STATE.CLOSED return");
                return;
            }

            Logger.debug(TAG,"in lastCameraId:" + config.cameraId);
            // PREPARE is set first, so a second call while the open is pending returns at the
            // guard.
            cameraSessionState = SESSION_STATE.PREPARE;
            config.videoRotation = AfCameraHelper.getCameraOrientation(context);
            if (config.videoRotation == 90 || config.videoRotation == 270) {
                // At 90 or 270 degrees the encoder and camera sizes are passed height first.
                cameraSurfaceView.setEncoderSize(config.videoHeight, config.videoWidth, config.cameraHeight, config.cameraWidth);
            } else {
                cameraSurfaceView.setEncoderSize(config.videoWidth, config.videoHeight, config.cameraWidth, config.cameraHeight);
            }

            // View rotation is the reading minus 90, with 0 mapping to 270: 90 gives 0, 180 gives
            // 90 and 270 gives 180.
            cameraSurfaceView.setRotation(config.videoRotation == 0 ? 270 : config.videoRotation - 90);
            cameraSurfaceView.startRendering();
            cameraManager.openCameraFacing(config.cameraId, cameraSurfaceView.getSurfaceTexture());

            if (config.cameraId == CAMERA_ID.FRONT || config.cameraId == CAMERA_ID.FRONT_WIDE) {
                if (config.videoRotation == 90 || config.videoRotation == 270) {
                    cameraSurfaceView.cameraReverse(config.enableFrontMirror, false);
                } else {
                    cameraSurfaceView.cameraReverse(false, config.enableFrontMirror);
                }
            }

            eventlistener.onPreviewState(true);
            Logger.debug(TAG,"out");
        }
    }

    /**
     * Acts only on an OPENED session, so a call during PREPARE does nothing; onOpened covers that
     * case once the surface is gone.
     */
    private void stopPreview() {
        synchronized (this) {
            if (cameraSessionState != SESSION_STATE.OPENED) {
                Logger.debug(TAG,"cameraSessionState != LiveStudioDefine.SESSION_STATE.OPENED return");
                return;
            }
            Logger.debug(TAG,"in");
            cameraSurfaceView.stopRendering();
            cameraManager.closeCamera();
            eventlistener.onPreviewState(false);
            Logger.debug(TAG,"out");
        }
    }

    /**
     * Maps a type to a renderer. Built-in types get a fresh instance on each call; IMAGE, OVERLAY,
     * MULTICAM and EVENT_IMAGE use the command's own renderer; USB_CAMERA also becomes the target
     * for USB frames. The result is handed to the view for command.getLayer(); an unknown type on
     * any layer but ARVIEW adds nothing.
     */
    public void applyFilter(final StudioCommand.Filter command) {
        Logger.debug(TAG,"in type:" + command.getType() + ", layer:" + command.getLayer());
        BaseFilterRender baseFilterRender = null;
        switch (command.getType()) {
            case FILTER_TYPE.NONE:
                baseFilterRender = new NoFilterRender();
                break;
            case FILTER_TYPE.BEAUTY:
                baseFilterRender = new AfBeautyFilter();
                break;
            case FILTER_TYPE.WHITENING:
                baseFilterRender = new AfWhiteningFilter();
                break;
            case FILTER_TYPE.MAGICBLUE:
                baseFilterRender = new AfMagicblueFilter();
                break;
            case FILTER_TYPE.SKETCH:
                baseFilterRender = new AfSketchFilter();
                break;
            case FILTER_TYPE.GOLDEN:
                baseFilterRender = new AfGoldenFilter();
                break;
            case FILTER_TYPE.GRAY:
                baseFilterRender = new AfGrayFilter();
                break;
            case FILTER_TYPE.LUCY:
                baseFilterRender = new AfLucyFilter();
                break;
            case FILTER_TYPE.IRINA:
                baseFilterRender = new AfIrinaFilter();
                break;
            case FILTER_TYPE.LEENA:
                baseFilterRender = new AfLeenaFilter();
                break;
            case FILTER_TYPE.HUE:
                baseFilterRender = new AfHueFilter();
                break;
            case FILTER_TYPE.HAZE:
                baseFilterRender = new AfHazeFilter();
                break;
            case FILTER_TYPE.DIVISIONS3:
                baseFilterRender = new Af3DivisionsFilterRender();
                break;
            case FILTER_TYPE.DIVISIONS2:
                baseFilterRender = new Af2DivisionsFilterRender();
                break;
            case FILTER_TYPE.MOSAIC:
                baseFilterRender = new AfMosaic();
                break;
            case FILTER_TYPE.BLUR:
                baseFilterRender = new AfBlurFilter();
                break;
            case FILTER_TYPE.TONEBLUE:
                baseFilterRender = new AfLookUpBlueFilter();
                break;
            case FILTER_TYPE.TONEPINK:
                baseFilterRender = new AfLookUpPinKFilter();
                break;
            case FILTER_TYPE.BLACK:
                baseFilterRender = new AfBlackFilter();
                break;
            case FILTER_TYPE.IMAGE:
                baseFilterRender = (BaseFilterRender) command.getRenderFilter();
                break;
            case FILTER_TYPE.OVERLAY:
                baseFilterRender = (BaseFilterRender) command.getRenderFilter();
                break;
            case FILTER_TYPE.MULTICAM:
                baseFilterRender = (BaseFilterRender) command.getRenderFilter();
                break;
            case FILTER_TYPE.EVENT_IMAGE:
                baseFilterRender = (BaseFilterRender) command.getRenderFilter();
                break;
            case FILTER_TYPE.USB_CAMERA:
                baseFilterRender = new USBCameraRender();
                setUsbCameraRender(baseFilterRender);
                break;
            default:
                break;
        }

        // The ARVIEW layer always takes the command's renderer, whatever its type, which is how
        // the type -1 command from the AR surface callback gets through.
        if (command.getLayer() == FILTER_LAYER.ARVIEW) {
            baseFilterRender = (BaseFilterRender) command.getRenderFilter();
        }

        // Only types 0 through 11 count as a restorable filter; other types, -1 included, leave
        // lastFilter as it is.
        if (command.getType() >= 0 && command.getType() <= 11) {
            lastFilter = command.getType();
        }

        if (baseFilterRender != null) {
            cameraSurfaceView.addFilter(command.getLayer(), baseFilterRender);
        }
    }

    /**
     * Starts encoding once, holding the controller monitor and lock so that preview resets wait
     * for it. broadStartTimeStamp comes from System.nanoTime.
     */
    public synchronized void startBroad() {
        if (isBroading) {
            return;
        }

        synchronized (lock) {
            isBroading = true;
            config.broadStartTimeStamp = System.nanoTime();
            debugLastAudioTimeStamp = debugLastVideoTimeStamp = 0;
            Logger.debug(TAG,"in rotation:" + AfCameraHelper.getCameraOrientation(context));
            if(!config.useRTMP) {
                audioEncoder.prepare();
                micRecorder.prepare();
                videoEncoder.prepare();
                cameraSurfaceView.prepare();
                // The input surface is fetched after prepare and handed to the view before the
                // video encoder, mic and audio encoder start.
                cameraSurfaceView.start(videoEncoder.getInputSurface());
                videoEncoder.start();
                micRecorder.start();
                audioEncoder.start();
            } else {
                audioEncoder2.prepare();
                micRecorder.prepare();
                videoEncoder2.prepare();
                cameraSurfaceView.prepare();
                cameraSurfaceView.start(videoEncoder2.getInputSurface());
                videoEncoder2.start();
                micRecorder.start();
                audioEncoder2.start();

            }

        }
        Logger.debug(TAG,"out");
    }

    /**
     * Stops the video encoder first, then the mic, the audio encoder and the view's encoder
     * output, and cancels the USB frame timeout; a second call returns at the flag.
     */
    public synchronized void stopBroad() {
        if (!isBroading) {
            return;
        }

        synchronized (lock) {
            isBroading = false;
            frameTimeoutHandler.removeCallbacks(frameTimeoutRunnable);
            Logger.debug(TAG,"in");
            if(!config.useRTMP) {
                videoEncoder.stop();
                micRecorder.stop();
                audioEncoder.stop();
                cameraSurfaceView.stop();
            } else {
                videoEncoder2.stop();
                micRecorder.stop();
                audioEncoder2.stop();
                cameraSurfaceView.stop();
            }

        }
        Logger.debug(TAG,"out");
    }

    /**
     * Only stores the rate in config; no encoder call is made here.
     */
    public synchronized void setVideoFramerate(final StudioCommand.Framerate command) {
        config.videoFramerate = command.getFrameRate();
    }

    /**
     * Ignores a size with zero width or height. Otherwise it stops the preview, stores the new
     * video size and bitrate, recomputes the camera size and restarts; startPreview proceeds only
     * if the session is CLOSED at that point.
     */
    public synchronized void resetPreview(final StudioCommand.Preview command) {
        Logger.debug(TAG,"width:" + command.getWidth() + ", height:" + command.getHeight() + ", bitrate:" + command.getBitrate());
        if (command.getWidth() == 0 || command.getHeight() == 0) {
            return;
        }

        synchronized (lock) {
            stopPreview();
            config.videoWidth = command.getWidth();
            config.videoHeight = command.getHeight();
            config.videoBitrate = command.getBitrate();
            checkResolution();
            startPreview();
        }
    }

    /**
     * Changes the active encoder's bitrate without touching config.videoBitrate.
     */
    public void adjustVideoBitrate(final StudioCommand.Bitrate command) {
        if(!config.useRTMP) {
            videoEncoder.adjustBitrate(command.getBitrate());
        } else {
            videoEncoder2.adjustBitrate(command.getBitrate());
        }
    }

    /**
     * Asks the active video encoder for a sync frame; config.useRTMP decides which encoder is
     * active.
     */
    public void forceSyncFrame() {
        if(!config.useRTMP) {
            videoEncoder.forceSyncFrame();
        } else {
            videoEncoder2.forceSyncFrame();
        }
    }

    /**
     * The same id returns early. CAMERA_ID.NONE keeps config.cameraId and skips the device switch,
     * but still resumes the view and updates mirroring; OFF is stored and only pauses the view.
     */
    public synchronized void changeCamera(final StudioCommand.Camera command) {
        if (command.getCameraId() == config.cameraId) {
            Logger.debug(TAG,"return lastCameraId:" + config.cameraId + ", command.cameraId:" + command.getCameraId());
            return;
        }

        Logger.debug(TAG,"in");
        if (command.getCameraId() != CAMERA_ID.NONE) {
            config.cameraId = command.getCameraId();
        }

        if (command.getCameraId() == CAMERA_ID.OFF) {
            cameraSurfaceView.pause();
        } else {
            cameraSurfaceView.resume();
            Logger.debug(TAG,"rotation:" + AfCameraHelper.getCameraOrientation(context) + ", lastCameraId:" + config.cameraId + ", isFrontMirror:" + command.isFrontMirror());
            synchronized (lock) {
                // 블러를 적용하고 카메라 전환 하는 경우 별도로 블러 필터를 적용한다.
                if (command.isChangeBlur()) {
                    applyFilter(new StudioCommand.Filter(FILTER_TYPE.BLUR, FILTER_LAYER.FILTER, null));
                    isOnBlur = true;
                }

                if(command.getCameraId() != CAMERA_ID.NONE) {
                    // An open overlay is closed across the switch and marked PREPARE, and
                    // onComplete reopens it with the new camera.
                    if (multiCameraSessionState != SESSION_STATE.CLOSED) {
                        multiCamera(new StudioCommand.MultiCamera(false));
                        checkMultiCameraRotate();
                        multiCameraSessionState = SESSION_STATE.PREPARE;
                    }
                    cameraManager.changeCamera(config.cameraId);
                }
                // The command's mirror flag is stored for every id except OFF; front ids get it
                // applied on the axis chosen by videoRotation, and other ids clear both flips.
                config.enableFrontMirror = command.isFrontMirror();
                if (config.cameraId == CAMERA_ID.FRONT || config.cameraId == CAMERA_ID.FRONT_WIDE) {
                    if (config.videoRotation == 90 || config.videoRotation == 270) {
                        cameraSurfaceView.cameraReverse(config.enableFrontMirror, false);
                    } else {
                        cameraSurfaceView.cameraReverse(false, config.enableFrontMirror);
                    }
                } else {
                    cameraSurfaceView.cameraReverse(false, false);
                    checkMultiCameraRotate();
                }
            }
        }
        Logger.debug(TAG,"out");
    }

    public boolean isMute() {
        return micRecorder.isMute();
    }

    /**
     * Enabling opens the overlay into the main view's multi-camera texture only when the state is
     * not OPENED, and marks it OPENED without waiting; failures arrive later through
     * onMultiCamError. Disabling always closes it and marks it CLOSED.
     */
    public synchronized void multiCamera(final StudioCommand.MultiCamera command) {
        if (multiCameraManager == null) {
            return;
        }

        if (command.getEnable()) {
            if (multiCameraSessionState != SESSION_STATE.OPENED) {
                multiCameraManager.setSurfaceTexture(cameraSurfaceView.getMultiCameraSurfaceTexture());
                multiCameraManager.openMultiCamera(config.cameraId);
                multiCameraSessionState = SESSION_STATE.OPENED;
                checkMultiCameraRotate();
            }
        } else {
            multiCameraManager.closeMultiCamera();
            multiCameraSessionState = SESSION_STATE.CLOSED;
        }
    }

    public void mute(final StudioCommand.Mic command) {
        Logger.debug(TAG,"in enable:" + command.getEnable());
        // The command's flag is passed to the recorder unchanged.
        micRecorder.mute(command.getEnable());
    }

    public float getZoom() {
        return cameraManager.getZoom();
    }

    public void setZoom(final MotionEvent motionEvent, final float zoomRatio) {
        cameraManager.setZoom(motionEvent, zoomRatio);
    }

    public void setZoom(final float zoomRatio) {
        cameraManager.setZoom(zoomRatio);
    }

    public void testSetZoom(final float value) {
        cameraManager.testSetZoom(value);
    }

    public void autoFocus(final StudioCommand.AutoFocus command) {
        cameraManager.setAutoFocus(command);
    }

    /**
     * Needs more than three camera ids and the enableMultiCam flag from checkResolution; a
     * CameraAccessException counts as unavailable.
     */
    public boolean getMultiCameraAvailable() {
        final CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            final String[] cameraIdList = cameraManager.getCameraIdList();
            if (cameraIdList.length <= 3) {
                return false;
            }
        } catch (final CameraAccessException e) {
            return false;
        }

        return enableMultiCam;
    }

    public ARcoreGLSurfaceView getArSurfaceView() {
        return arcoreSurfaceView;
    }

    // 일반 카메라 프리뷰
    public View getCameraSurfaceView() {
        return cameraSurfaceView;
    }

    // 인코딩할 영상 표시용 뷰
    public View getEncoderCameraSurfaceView() {
        return cameraSurfaceView.testEncoderSurfaceView();
    }

    public MultiCameraSurfaceView getMultiCameraSurfaceView() {
        return multiCameraSurfaceView;
    }

    public void setMultiCameraRender(final MultiCameraRender multiCameraRender) {
        multiCameraSurfaceView.setMultiCameraRender(multiCameraRender);
    }

    public int getArModeAvailable(final Activity activity) {
        return arcoreSurfaceView.getArModeAvailable(activity);
    }

    // --------------------------ar---------------------

    private Bitmap createArCameraChangeBitmap(int width, int height) {
        // A solid black ARGB_8888 bitmap used as the PAUSEVIEW image while leaving AR mode;
        // config.cameraWidth and cameraHeight must both be positive, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        return bitmap;
    }

    /**
     * Created lazily by the AR surface callback and kept for later AR sessions.
     */
    private ArViewRender arViewRender;

    /**
     * Keeps its own copy, so the caller may recycle its bitmap. A null pauseImage throws only
     * after the old copy has been recycled and cleared, leaving pauseBitmap null.
     */
    public void setPauseImage(Bitmap pauseImage) {
        Logger.debug(TAG,"setPauseImage : " + pauseImage);
        if (pauseBitmap != null) {
            pauseBitmap.recycle();
            pauseBitmap = null;
        }

        pauseBitmap = pauseImage.copy(pauseImage.getConfig(), true);
    }

    public void touchFocusArea(StudioCommand.ManualFocus command) {
        Logger.debug(TAG,"touchFocusArea x :" + command.getX() + " y : " + command.getY());
        // Updates the manager's surface size from the latest surfaceChanged before setting the
        // focus point; an IllegalStateException is logged and the request is dropped.
        cameraManager.setSurfaceSize(previewWidth, previewHeight);
        try {
            cameraManager.setTouchFocusArea(command.getX(), command.getY());
        } catch (IllegalStateException e) {
            Logger.debug(TAG,e.getMessage());
        }
    }

    public void flash(final StudioCommand.Flash command) {
        // Does nothing unless onOpened found flash support on the camera it kept.
        if (!config.isFlashSupported) {
            return;
        }

        Logger.debug(TAG,"in enable:" + command.getEnable());
        if (command.getEnable()) {
            cameraManager.enableFlash();
        } else {
            cameraManager.disableFlash();
        }
    }

    public int getUsbCameraSessionState() {
        // Returns the current USB state value, the same number last passed to onCameraState, or
        // the initial value before any USB callback.
        return usbCameraSessionState;
    }
}
