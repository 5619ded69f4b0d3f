/*
 * Turns raw PCM chunks into AAC frames with a MediaCodec encoder that runs on the caller's thread.
 * prepare() sizes the input from AudioRecord's minimum buffer, stores that size in the shared
 * config and configures the codec, and start() starts it. Each offerEncoder() call queues one
 * chunk, pulls at most one encoded frame and hands a copy to the listener with a millisecond
 * timestamp. stop() stops and releases the codec and drops the reference, so prepare() must run
 * again before the next start().
 */
package com.pelvanex.mobile.sdk.studio.media.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.pelvanex.mobile.sdk.studio.config.StudioConfig;

import java.nio.ByteBuffer;

import app.log.Logger;

/**
 * Audio Encoder
 *
 */
public class AudioEncoder {
    private static final String TAG = "SDK_AudioEncoder";

    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int TIMEOUT_USEC = 1000000;

    private final Object lock = new Object();
    private final StudioConfig config;
    private final EncodedAudioFrameListener frameListener;

    private MediaCodec mediaCodec = null;
    private MediaCodec.BufferInfo bufferInfo = null;

    private long startTimeStamp = -1;
    private boolean isRun = false;

    public interface EncodedAudioFrameListener {
        void onAudioFrame(byte[] data, int size, long timestamp);
    }

    public AudioEncoder(final StudioConfig config, final EncodedAudioFrameListener frameListener) {
        Logger.log(TAG, "in");
        this.config = config;
        this.frameListener = frameListener;
    }

    /**
     * Input that arrives before start() or after stop() is dropped. The method waits up to one
     * second (TIMEOUT_USEC, in microseconds) for an input buffer, and if none frees up the chunk
     * is discarded. The output poll uses a zero timeout and takes one buffer, so encoded frames
     * can trail input by several calls. Negative status codes, such as format changes, are
     * ignored.
     */
    public synchronized void offerEncoder(byte[] input) {
        if (!isRun) {
            return;
        }
        synchronized (lock) {
            if (startTimeStamp == -1) {
                // The base is captured on the first chunk after each start(), because start()
                // resets it to -1. It comes from the config's broadcast start value divided by
                // 1000.
                startTimeStamp = config.broadStartTimeStamp / 1000;
                Logger.log(TAG, "Audio Start Timestamp:" + startTimeStamp + ", input:" + input.length);
            }
            int inputBufId = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (inputBufId >= 0) {
                ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputBufId);
                inputBuffer.clear();
                inputBuffer.put(input);
                // The timestamp is the monotonic clock in microseconds minus that base, e.g. a
                // clock of 5,000,000 and a base of 2,000,000 gives 3,000,000.
                long presentationTimeUs = (System.nanoTime() / 1000) - startTimeStamp;
                mediaCodec.queueInputBuffer(inputBufId, 0, input.length, presentationTimeUs, 0);
            }
            int outputBufId = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            if (outputBufId >= 0) {
                ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputBufId);
                outputBuffer.position(bufferInfo.offset);
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);

                if (frameListener != null) {
                    // The codec's microsecond timestamp is divided by 1000, so 3,000,000 reaches
                    // the listener as 3000.
                    frameListener.onAudioFrame(outData, outData.length, bufferInfo.presentationTimeUs / 1000);
                }
                mediaCodec.releaseOutputBuffer(outputBufId, false);
            }
        }
    }

    public synchronized void prepare() {
        Logger.log(TAG, "in ch:" + config.audioChannels + ", sr:" + config.audioSamplerate + ", br:" + config.audioBitrate);
        isRun = false;
        // The minimum buffer is computed for 16-bit stereo whatever audioChannels holds, and it is
        // reused below as the codec's maximum input size.
        config.audioBuffersize = AudioRecord.getMinBufferSize(config.audioSamplerate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        Logger.log(TAG, "audioBuffersize:" + config.audioBuffersize);
        bufferInfo = new MediaCodec.BufferInfo();

        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, config.audioSamplerate, config.audioChannels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // The config bitrate is multiplied by 1000, so 128 becomes 128000 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.audioBitrate * 1000);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, config.audioBuffersize);
        try {
            mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            Logger.log(TAG, "\n\n\nException:" + e + "\n\n\n");
            // With a null codec, start() returns without running, so later offers stay no-ops.
            mediaCodec = null;
        }
    }

    public synchronized void start() {
        if (isRun || mediaCodec == null) {
            return;
        }
        isRun = true;
        synchronized (lock) {
            Logger.log(TAG, "mediaCodec.start");
            startTimeStamp = -1;
            mediaCodec.start();
        }
    }

    public synchronized void stop() {
        if (!isRun) {
            return;
        }
        isRun = false;
        Logger.log(TAG, "in");
        synchronized (lock) {
            Logger.log(TAG, "mediaCodec.stop");
            try {
                mediaCodec.stop();
                mediaCodec.release();
            } catch (Exception e) {
                Logger.log(TAG, "error:" + e);
            } finally {
                // The codec is cleared even when stop or release throws, so a later start() is
                // refused until prepare() builds a new codec.
                mediaCodec = null;
            }
        }
    }
}
