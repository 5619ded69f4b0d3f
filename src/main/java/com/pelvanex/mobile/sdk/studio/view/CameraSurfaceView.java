/*
 * Draws camera frames on its own render thread, first to this view's surface for preview and then,
 * when one is attached, to an encoder surface with a timestamp. startRendering starts the thread
 * and blocks until the thread has made the preview surface current and set up ManagerRender.
 * Encoder surfaces share the preview surface's context, so they can only be attached after that.
 * Filters queued from any thread are applied on the render thread, one per frame. The lock object
 * guards the encoder surface field.
 */
package com.pelvanex.mobile.sdk.studio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.pelvanex.mobile.sdk.studio.config.StudioConfig;
import com.pelvanex.mobile.sdk.studio.media.gles.SurfaceManager;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;
import com.pelvanex.mobile.sdk.studio.media.render.ManagerRender;
import com.pelvanex.mobile.sdk.studio.media.render.filters.Filter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.LockSupport;

import app.log.Logger;

/*
 * 카메라 출력용 SurfaceView
 */
@SuppressLint("ViewConstructor")
public class CameraSurfaceView extends SurfaceView implements Runnable {

  private static final String TAG = "SDK_CameraSurfaceView";

  /**
   * prepare picks the 60 fps value only when the rate is exactly 60, and the other value for any
   * other rate.
   */
  private static final int FPS_60_DELAY_MIN = 12;
  private static final int FPS_30_DELAY_MIN = 25;

  //BaseFilterRender 적용 큐
  private final BlockingQueue<Filter> filterQueue = new LinkedBlockingQueue<>();
  /**
   * Starts with no permits: run releases one after GL setup, and startRendering waits for it.
   */
  private final Semaphore semaphore = new Semaphore(0);

  private final ManagerRender managerRender;
  private Thread thread = null;
  private SurfaceManager previewSurface = null;
  private SurfaceManager encoderSurface = null;

  private final StudioConfig config;
  private boolean keepAspectRatio = false;
  private int previewWidth;
  private int previewHeight;
  private int encoderWidth;
  private int encoderHeight;

  /** 프리뷰 시간 계산용 */
  private long framePeriod;
  private long minFramePeriod;

  /**
   * -1 means no encoder frame has been stamped since prepare.
   */
  private long startTimeStamp = -1;
  private int cameraWidth;
  private int cameraHeight;

  /**
   * While this static timer is non-null, the render loop counts frames, and the timer logs and
   * resets that count each second.
   */
  private static Timer mDebugFPSTimer;
  private static int mDebugFrameCount = 0;
  private boolean isFlipHorizontal = false;
  private boolean isFlipVertical = false;
  private boolean running = false;
  private final Object lock = new Object();
  public SurfaceView encoderSurfaceView = null;

  private int preFps;
  private int curFps;

  public CameraSurfaceView(Context context, StudioConfig config) {
    super(context);
    Logger.debug(TAG, "in");
    this.config = config;
    managerRender = new ManagerRender();
    managerRender.setCameraFlip(this.isFlipHorizontal, this.isFlipVertical);
  }

  /**
   * Removes one queued filter per call. The caller checks that the queue is non-empty first, so
   * take returns at once. An interrupt while waiting drops the request silently.
   */
  private void applyFilter() {
    try {
      Logger.debug(TAG, "take add filter qsize:" + filterQueue.size());
      Filter filter = filterQueue.take();
      Logger.debug(TAG, "take add layer:" + filter.getLayer());
      managerRender.setFilter(filter.getLayer(), filter.getBaseFilterRender());
    } catch (InterruptedException ignore) {
    }
  }

  /**
   * The first encoded frame after prepare gets 0 and records config.broadStartTimeStamp as the
   * base. Later frames get the nanoseconds since that base, e.g. base 5,000,000,000 and nanoTime
   * 5,033,000,000 give 33,000,000.
   */
  private long getEncoderTimeStamp() {
    long timeStamp;
    if (startTimeStamp == -1) {
      startTimeStamp = config.broadStartTimeStamp;
      Logger.debug(TAG, "Video Start Timestamp:" + startTimeStamp);
      timeStamp = 0;
    } else {
      timeStamp = System.nanoTime() - startTimeStamp;
    }

    return timeStamp;
  }


  /**
   * Cancels any earlier timer, then logs every 1000 ms starting at once, skipping seconds with no
   * counted frames.
   */
  private static void startDebugFPSTimer() {
    Logger.debug(TAG, "in:" + mDebugFPSTimer);
    if (mDebugFPSTimer != null) {
      mDebugFPSTimer.cancel();
      mDebugFPSTimer = null;
    }

    mDebugFPSTimer = new Timer();
    mDebugFPSTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        if (mDebugFrameCount == 0) {
          return;
        }

        Logger.debug(TAG, "frameCount:" + mDebugFrameCount);

        mDebugFrameCount = 0;
      }
    }, 0, 1000);
  }

  /**
   * The queue is a LinkedBlockingQueue, so any thread may add. The render thread applies the
   * filter after drawing its next frame.
   */
  public void addFilter(int layer, BaseFilterRender render) {
    filterQueue.add(new Filter(layer, render));
    Logger.debug(TAG, "in layer:" + layer + ", qsize:" + filterQueue.size());
  }

  public SurfaceTexture getMultiCameraSurfaceTexture() {
    return managerRender.getMulticamSurfaceTexture();
  }

  public SurfaceTexture getSurfaceTexture() {
    return managerRender.getSurfaceTexture();
  }

  public void pause() {
    managerRender.pause();
  }

  public void resume() {
    managerRender.resume();
  }

  public void setPreviewSize(int width, int height) {
    Logger.debug(TAG, "in width:" + width + ", height:" + height);
    previewWidth = width;
    previewHeight = height;
  }

  /**
   * realWidth and realHeight are the camera frame size that onMeasure and initGl use, so they must
   * be set before startRendering.
   */
  public void setEncoderSize(int width, int height, int realWidth, int realHeight) {
    Logger.debug(TAG, "in width:" + width + ", height:" + height + ", cameraWidth:" + realWidth + ", cameraHeight:" + realHeight);
    this.encoderWidth = width;
    this.encoderHeight = height;
    this.cameraWidth = realWidth;
    this.cameraHeight = realHeight;

    post(this::requestLayout); // 프리뷰 사이즈 계산, on the view's own thread
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
    int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
    if (this.cameraWidth > 0 && this.cameraHeight > 0) {
      // Long side over short side, so 1280x720 and 720x1280 both give about 1.778.
      float aspectRatio = (float) Math.max(this.cameraWidth, this.cameraHeight) / (float) Math.min(this.cameraWidth, this.cameraHeight);

      // The longer view side is recomputed from the shorter one, e.g. a 1080-wide portrait spec
      // gives height (int)(1080*1.778) = 1920, whatever height the spec allowed.
      if (maxWidth < maxHeight) {
        // 세로
        maxHeight = (int) (maxWidth * aspectRatio);
      } else {
        // 가로
        maxWidth = (int) (maxHeight * aspectRatio);
      }
    }

    setMeasuredDimension(maxWidth, maxHeight);
    Logger.debug(TAG, "setMeasuredDimension width:" + maxWidth + ", height:" + maxHeight);
  }

  public void cameraReverse(boolean h, boolean v) {
    Logger.debug(TAG, "in flag1:" + h + ", flag2:" + v);
    managerRender.setCameraFlip(h, v);
  }
  public void setArMode(boolean isAr){
    managerRender.setArMode(isAr);
  }

  @Override public void run() {
    Logger.debug(TAG, "run frameRate:" + config.videoFramerate);
    previewSurface = new SurfaceManager(getHolder().getSurface());
    previewSurface.makeCurrent();

    managerRender.initGl(getContext(), encoderWidth, encoderHeight, previewWidth, previewHeight, cameraWidth, cameraHeight);
    Logger.debug(TAG, "semaphore.release in");
    semaphore.release();
    Logger.debug(TAG, "semaphore.release out");
    // Nanoseconds per frame, e.g. 30 fps gives 33,333,333. A frame rate of 0 throws an
    // ArithmeticException here.
    long frameWait = 1000000000L / config.videoFramerate;
    long initialTime = System.nanoTime();
    long currentTime = initialTime;
    // doRender
    while (running) {
      long delta = System.nanoTime() - currentTime;
      // currentTime moves ahead in fixed frameWait steps rather than to the current time, so after
      // a slow frame the loop renders back to back until it catches up.
      if (delta >= frameWait) {
        // render preview
        previewSurface.makeCurrent();
        managerRender.updateFrame();
        managerRender.drawPreview(previewWidth, previewHeight, keepAspectRatio);
        previewSurface.swapBuffer();

        // render encoder
        synchronized (lock) {
          // The encoder work is done under lock, so stop() cannot release this surface between the
          // null check and the swap.
          if (encoderSurface != null) {
            encoderSurface.makeCurrent();
            managerRender.drawEncoderView(encoderWidth, encoderHeight, false);
            encoderSurface.swapBuffer(getEncoderTimeStamp());
          }
        }

        // Filters are applied after both draws, so a new filter first shows on the next frame.
        if (!filterQueue.isEmpty()) {
          applyFilter();
        }

        currentTime += frameWait;

        if (mDebugFPSTimer != null) {
          mDebugFrameCount++;
        }
      } else {
        // An interrupt from stopRendering ends this park early, so running is checked again at
        // once.
        LockSupport.parkNanos((frameWait - delta));
      }
    }


    // GL resources and the preview surface are released on this thread, which created them.
    managerRender.release();
    if (previewSurface != null) {
      Logger.debug(TAG, "surfaceManager.release");
      previewSurface.release();
      previewSurface = null;
    }

    Logger.debug(TAG, "run thread end");
  }

  public void setRotation(int rotation) {
    Logger.debug(TAG, "in rotation:" + rotation);
    managerRender.setCameraRotation(rotation);
  }

  public void start(Surface surface) {
    Logger.debug(TAG, "in surface:" + surface);
    // previewSurface is created by the render thread, so this does nothing until startRendering
    // has returned.
    if (surface == null || previewSurface == null) {
      return;
    }

    synchronized (lock) {
      encoderSurface = new SurfaceManager(surface, previewSurface);
    }
  }

  /**
   * Stops any previous thread first, so that when this returns the new thread has finished GL
   * setup.
   */
  public synchronized void startRendering() {
    Logger.debug(TAG, "in");
    stopRendering();

    synchronized (lock) {
      running = true;
      thread = new Thread(this);
      Logger.debug(TAG, "in thread.start in");
      thread.start();
      Logger.debug(TAG, "in thread.start out");
      Logger.debug(TAG, "semaphore.acquire in");
      semaphore.acquireUninterruptibly();
      Logger.debug(TAG, "semaphore.acquire out");
    }
  }

  public void stop() {
    Logger.debug(TAG, "in");
    synchronized (lock) {
      try {
        if (encoderSurface != null) {
          Logger.debug(TAG, "surfaceManagerEncoder.release");
          encoderSurface.release();
        }
      } finally {
        // Cleared in finally, so the render loop stops drawing to the encoder even if release
        // throws.
        this.encoderSurface = null;
      }
    }
    Logger.debug(TAG, "out");
  }

  public synchronized void prepare() {
    Logger.debug(TAG, "in");
    int frameRate = this.config.videoFramerate;
    // Whole milliseconds, e.g. 30 fps gives 33 and 60 gives 16.
    framePeriod = 1000 / frameRate;

    minFramePeriod = (frameRate == 60) ? FPS_60_DELAY_MIN : FPS_30_DELAY_MIN;
    startTimeStamp = -1;
    Logger.debug(TAG, "framePeriod:" + framePeriod + ", minFramePeriod:" + minFramePeriod);
  }

  public synchronized void stopRendering() {
    Logger.debug(TAG, "in");
    if(thread == null){
      return;
    }
    synchronized (lock) {
      running = false;
      Logger.debug(TAG, "in interrupt in");
      thread.interrupt();
      Logger.debug(TAG, "in interrupt out");
    }
    // Joined without lock, which the render loop takes to draw to the encoder surface.
    try {
      Logger.debug(TAG, "thread.join in");
      // Waits at most 300 ms, and thread is cleared whether or not the loop has ended.
      thread.join(300);
      Logger.debug(TAG, "thread.join out");
    } catch (InterruptedException e) {
      // Restores the caller's interrupt status rather than dropping it.
      Thread.currentThread().interrupt();
    }
    thread = null;
    Logger.debug(TAG, "out");
  }

  /**
   * Builds a debug view whose surface becomes the encoder target once it is created.
   * previewSurface must already exist by then.
   */
  public View testEncoderSurfaceView() {
    Logger.debug(TAG, "in");
    this.encoderSurfaceView = new SurfaceView(getContext());
    this.encoderSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug(TAG, "encoderSurfaceView surfaceCreated in");
        synchronized (lock) {
          encoderSurface = new SurfaceManager(encoderSurfaceView.getHolder().getSurface(), previewSurface);
        }
      }

      @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      }

      @Override public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the encoder surface, so the render loop stops drawing to it.
        stop();
      }
    });

    Logger.debug(TAG, "out");
    return this.encoderSurfaceView;
  }
}
