/*
 * Encodes frames rendered into a codec-created Surface as H.264 and delivers the compressed output
 * through a listener. prepare() configures the codec for the rotated frame size and creates the
 * input surface. start() starts the codec and a worker thread running run(), which drains output
 * under the shared lock and passes copies on with millisecond timestamps and a key-frame flag. The
 * first output buffer of each prepared session is also split into SPS and PPS for onCodecConfig.
 * stop() clears isRun, interrupts the worker and releases the codec, while adjustBitrate() and
 * forceSyncFrame() change parameters on the live codec.
 */
package com.pelvanex.mobile.sdk.studio.media.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.pelvanex.mobile.sdk.studio.config.StudioConfig;

import java.nio.ByteBuffer;

import app.log.Logger;

/**
 * Video encoder for MPEG4/AVC encoding.
 *
 */
public class VideoEncoder implements Runnable {
    private static final String TAG = "SDK_VideoEncoder";

    private static final String MIME_TYPE = "video/avc";
    private static final int TIMEOUT_USEC = 100000;

    private final Object lock = new Object();
    private final StudioConfig config;
    private final EncodedVideoFrameListener eventListener;

    private MediaCodec mediaCodec;
    private MediaCodec.BufferInfo bufferInfo;
    private Surface inputSurface;

    private Thread workThread = null;
    private boolean isNalUnitParse;
    private long startTimeStamp = -1;
    private long lastTimeStamp = -1;
    private boolean isRun = false;

    public interface EncodedVideoFrameListener {
        void onVideoFrame(byte[] data, int size, long timestamp, boolean isKeyFrame);

        void onCodecConfig(final byte[] sps, final byte[] pps);
    }

    public VideoEncoder(final StudioConfig config, final EncodedVideoFrameListener eventListener) {
        Logger.log(TAG, "in");
        this.config = config;
        this.eventListener = eventListener;
    }

    private void parseNalUnit(byte[] spsPpsBuffer) {
        /*
         * SPS/PPS Buffer Format
         * sps[00000000 00000000 00000000 00000001 ...] + pps[00000000 00000000 00000000 00000001 ...]
         */
        Logger.log(TAG, "spsPpsBuffer length:" + spsPpsBuffer.length);
        ByteBuffer spsPpsByteBuffer = ByteBuffer.wrap(spsPpsBuffer);
        // The first four bytes are read as one big-endian int, and a mismatch is only logged;
        // parsing continues either way.
        int h264Header = spsPpsByteBuffer.getInt();
        if (h264Header == 0x00000001) {
            Logger.log(TAG, "parsing sps/pps");
        } else {
            Logger.log(TAG, "something is amiss?");
        }

        // find pps start position
        while (spsPpsByteBuffer.get() != 0x00
                || spsPpsByteBuffer.get() != 0x00
                || spsPpsByteBuffer.get() != 0x00
                || spsPpsByteBuffer.get() != 0x01) {
            // nothing... just loop
        }

        // The loop above leaves the position just past the second start code, at the first PPS
        // byte. Example: for 20 bytes laid out as a 4-byte start code, 8 SPS bytes, a 4-byte start
        // code and 4 PPS bytes, ppsIndex is 16, spsLen is 16 - 4 - 4 = 8 and ppsLen is 20 - 16 =
        // 4. Neither array keeps its start code.
        int spsStartIndex = 4;
        int ppsIndex = spsPpsByteBuffer.position();
        Logger.log(TAG, "ppsIndex:" + ppsIndex);

        int spsLen = ppsIndex - 4 - 4;
        byte[] sps = new byte[spsLen];
        System.arraycopy(spsPpsBuffer, spsStartIndex, sps, 0, spsLen);

        int ppsLen = spsPpsBuffer.length - ppsIndex;
        byte[] pps = new byte[ppsLen];
        System.arraycopy(spsPpsBuffer, ppsIndex, pps, 0, ppsLen);

        Logger.log(TAG, "spslen:" + sps.length + ", ppslen:" + pps.length);

        if (eventListener != null) {
            eventListener.onCodecConfig(sps, pps);
        }

        // This flag makes run() parse only the first output buffer; prepare() clears it for the
        // next session.
        isNalUnitParse = true;
    }

    /**
     * Takes kilobits per second and applies bitrate * 1000 to the codec. If there is no codec, or
     * the codec rejects the change, the exception is only logged.
     */
    public void adjustBitrate(int bitrate) {
        try {
            Bundle bundleParms = new Bundle();
            Logger.log(TAG, "PARAMETER_KEY_VIDEO_BITRATE:" + bitrate);
            bundleParms.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate * 1000);
            mediaCodec.setParameters(bundleParms);
        } catch (Exception e) {
            Logger.log(TAG, "error:" + e);
        }
    }

    /**
     * Asks the running codec to emit a key frame soon; the call does nothing while the encoder is
     * not running.
     */
    public void forceSyncFrame() {
        if (!isRun) {
            return;
        }
        try {
            Bundle bundleParms = new Bundle();
            bundleParms.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            Logger.log(TAG, "setParameters PARAMETER_KEY_REQUEST_SYNC_FRAME");
            mediaCodec.setParameters(bundleParms);
        } catch (Exception e) {
            Logger.log(TAG, "error:" + e);
        }
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public synchronized void prepare() {
        isRun = false;
        isNalUnitParse = false;
        int width;
        int height;
        // At 90 or 270 degrees the dimensions swap, so a 1280x720 config encodes 720x1280 frames.
        if (config.videoRotation == 90 || config.videoRotation == 270) {
            width = config.videoHeight;
            height = config.videoWidth;
        } else {
            width = config.videoWidth;
            height = config.videoHeight;
        }
        Logger.log(TAG, "in width:" + width + ", height:" + height + ", bitrate:" + config.videoBitrate + ", fps:" + config.videoFramerate);
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // COLOR_FormatSurface matches the surface input created below, and a key frame is
        // requested every 2 seconds.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.videoBitrate * 1000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.videoFramerate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        bufferInfo = new MediaCodec.BufferInfo();
        try {
            mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // Frames are supplied through this surface, not byte buffers. getInputSurface()
            // returns null until this succeeds.
            // The previous session's surface is released before it is replaced.
            if (inputSurface != null) {
                inputSurface.release();
            }
            inputSurface = mediaCodec.createInputSurface();
            Logger.log(TAG, "inputSurface:" + inputSurface);
        } catch (Exception e) {
            Logger.log(TAG, "\n\n\nException:" + e + "\n\n\n");
            // With a null codec, start() refuses to run.
            mediaCodec = null;
        }
        Logger.log(TAG, "out");
    }

    @Override
    public void run() {
        Logger.log(TAG, "in");
        // The loop exits once stop() clears isRun. The flag is read outside the lock, and each
        // dequeue waits up to 100 ms while holding the lock, so stop() can wait that long to enter
        // its own locked section.
        while (isRun) {
            synchronized (lock) {
                // stop() may have released the codec while this thread waited for the lock
                if (mediaCodec == null) {
                    break;
                }
                int outputBufId = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
                if (outputBufId >= 0) {
                    ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputBufId);
                    outputBuffer.position(bufferInfo.offset);
                    byte[] outData = new byte[bufferInfo.size];
                    outputBuffer.get(outData);

                    // The first buffer after prepare() is taken as the SPS/PPS pair; the
                    // codec-config flag is only logged, not required.
                    if (!isNalUnitParse) {
                        Logger.log(TAG, "BUFFER_FLAG_CODEC_CONFIG:" + ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0));
                        parseNalUnit(outData);
                    }

                    if (eventListener != null) {
                        // Every buffer is forwarded, including the one just parsed, and the
                        // codec's microsecond timestamp is divided by 1000.
                        eventListener.onVideoFrame(outData, outData.length, bufferInfo.presentationTimeUs / 1000, (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                    }
                    // Returns the buffer to the codec; outData is a separate array, so the
                    // listener may keep it.
                    mediaCodec.releaseOutputBuffer(outputBufId, false);
                }
            }
        }
        Logger.log(TAG, "out");
    }

    public synchronized void start() {
        if (isRun || mediaCodec == null) {
            return;
        }
        Logger.log(TAG, "in");
        isRun = true;
        synchronized (lock) {
            Logger.log(TAG, "mediaCodec.start");
            startTimeStamp = -1;
            mediaCodec.start();
            // The worker starts only after the codec, so its first dequeue meets a started codec.
            // Because the lock is held here, run() cannot dequeue until this block ends.
            workThread = new Thread(this);
            workThread.start();
        }
    }

    public synchronized void stop() {
        if (!isRun) {
            return;
        }
        isRun = false;
        Logger.log(TAG, "in");
        // Taking the lock waits for any dequeue in progress in run() before the codec is stopped.
        // Nulling the codec afterwards makes run() break out if it is already waiting for the
        // lock.
        synchronized (lock) {
            if (workThread != null) {
                Logger.log(TAG, "interrupt");
                workThread.interrupt();
                workThread = null;
            }
            Logger.log(TAG, "mediaCodec.stop");
            try {
                mediaCodec.stop();
                mediaCodec.release();
            } catch (Exception e) {
                Logger.log(TAG, "error:" + e);
            } finally {
                // The codec is cleared even on failure, so prepare() is needed before another
                // start().
                mediaCodec = null;
            }
        }
    }
}
