/*
 * Captures stereo 16-bit PCM from the camcorder microphone on a worker thread and hands each
 * buffer to a RawAudioFrameListener, or a silent buffer while muted. The calls must go prepare(),
 * then start(), then stop(). prepare() builds the AudioRecord, start() begins recording and
 * launches run() on a new thread, and stop() ends the loop and releases the recorder. Because
 * stop() leaves the recorder null, recording again needs a fresh prepare().
 */
package com.pelvanex.mobile.sdk.studio.media.mic;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.pelvanex.mobile.sdk.studio.config.StudioConfig;

import app.log.Logger;

public class MicRecorder implements Runnable {
    private static final String TAG = "SDK_MicRecorder";

    /**
     * Held by run() for each read-and-deliver step and by stop() while it tears down, so the
     * recorder is never stopped or released in the middle of a read.
     */
    private final Object lock = new Object();

    //! SDK global configuration
    private final StudioConfig config;

    //! Microphone processing
    private MicPostProcess postProcess = null;

    //! Audio Recorder
    private AudioRecord audioRecord = null;
    //! audio buffer size
    private static final int RECORD_BUFFER_SIZE = 4096;

    private Thread workThread = null;
    /**
     * Bytes per read and per delivered buffer; run() sizes its arrays from this once, when the
     * thread begins.
     */
    private int audioBuffersize = 0;
    private boolean isRun = false;
    private boolean isMute = false;

    private final RawAudioFrameListener frameListener;

    public boolean isMute() {
        return isMute;
    }

    public void mute(boolean enable) {
        Logger.debug(TAG, "in enable:" + enable);
        isMute = enable;
        Logger.debug(TAG, "out");
    }


    public MicRecorder(StudioConfig cfg, RawAudioFrameListener frameListener) {
        Logger.debug(TAG, "in");
        this.config = cfg;
        this.frameListener = frameListener;
        postProcess = new MicPostProcess();
    }

    /**
     * Called again, it releases the old recorder and builds a new one; start() does nothing if
     * construction fails.
     */
    public synchronized void prepare() {
        isRun = false;
        // A recorder from an earlier prepare is released before it is replaced.
        if (audioRecord != null) {
            audioRecord.release();
        }

        audioBuffersize = RECORD_BUFFER_SIZE;

        if(this.config.useRTMP) {
            // With RTMP the size becomes the platform minimum for this rate and format, and it is
            // written back to the shared config so other readers use the same frame length.
            audioBuffersize = AudioRecord.getMinBufferSize(this.config.audioSamplerate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            this.config.audioBuffersize = audioBuffersize;
        }

        Logger.debug(TAG, "in useRTMP" + this.config.useRTMP + ", rate:" + this.config.audioSamplerate + ", size:" + audioBuffersize);

        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, this.config.audioSamplerate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, audioBuffersize);

        }catch (Exception ex) {
            Logger.debug(TAG, "\n\n\nException:" + ex + "\n\n\n");
            // Leaving the recorder null turns a later start() into a no-op instead of a crash.
            audioRecord = null;
        }
        Logger.debug(TAG, "out");
    }



    @Override
    public void run() {
        final int audioIndexMax = 5; //보통 5개의 오디오 버퍼를 사용한다.
        byte[] muteBuffer = new byte[audioBuffersize];
        // Reads rotate through five arrays, so an array handed to the listener is not refilled
        // until four more reads have happened (e.g. index 4 wraps to 0).
        byte[][] audioQueue = new byte[audioIndexMax][audioBuffersize];
        int audioIndex = 0;
        int audioProcessIndex = 0;

        Logger.debug(TAG, "in");

        while (isRun) {
            synchronized (lock) {
                // stop() may have released the recorder while this thread waited for the lock.
                if (!isRun) {
                    break;
                }
                audioRecord.read(audioQueue[audioIndex], 0, audioBuffersize);
                audioProcessIndex = (audioIndex + 1) % audioIndexMax;

                // while muted, a silent buffer is delivered instead of the recorded data
                if (frameListener != null) {
                    frameListener.onRawAudioFrame(!isMute ? audioQueue[audioIndex] : muteBuffer);
                }
                audioIndex = audioProcessIndex;
            }
        }
        Logger.debug(TAG, "out");
    }

    public synchronized void start() {
        if (isRun) {
            return;
        }
        if (audioRecord == null) {
            return;

        }

        Logger.debug(TAG, "in");
        // Set before the thread starts; otherwise run() could see false and exit at once.
        isRun = true;
        synchronized (lock) {
            audioRecord.startRecording();
            workThread = new Thread(this);
            workThread.start();
        }
        Logger.debug(TAG, "out");
    }



    public synchronized void stop() {
        if (!isRun) {
            // A recorder prepared but never started is released as well.
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            return;
        }
        Logger.debug(TAG, "in");
        // Cleared before taking the lock, so the worker's check under the lock exits without
        // touching the released recorder.
        isRun = false;
        synchronized (lock) {
            if (workThread != null) {
                Logger.debug(TAG, "interrupt");
                workThread.interrupt();
                workThread = null;
            }

            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        Logger.debug(TAG, "out");
    }

    public interface RawAudioFrameListener {
        void onRawAudioFrame(byte[] data);
    }
}
