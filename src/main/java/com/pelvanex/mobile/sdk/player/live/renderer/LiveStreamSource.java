/*
 * Acts as a player sample source fed directly by a live streamer rather than by downloaded chunks.
 * onStreamer_MediaInfo builds an audio queue (key 0) and a video queue (key 1) with their formats;
 * onStreamer_Frame writes frames into them with timestamps shifted so playback starts at a chosen
 * start frame. The player then calls register, prepare (which succeeds only after the queues
 * exist), enable, and readData or continueBuffering per track. All of these share the queue map
 * and the per-track arrays allocated in prepare, under the object's lock. Disabling the last track
 * or the final release clears the queues, so frames are rejected until new media info rebuilds
 * them.
 */
package com.pelvanex.mobile.sdk.player.live.renderer;

import android.util.SparseArray;

import com.pelvanex.mobile.sdk.player.live.LivePlayerDefine;
import com.pelvanex.mobile.sdk.player.live.data.MediaData;
import com.google.android.afexoplayer.upstream.Allocator;

import source.DefaultTrackOutput;

import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import format.CodecSpecificDataUtil;
import source.ParsableByteArray;

import app.log.Logger;

import format.MediaFormat;
import format.MediaFormatHolder;
import source.SampleHolder;
import source.SampleSource;

public class LiveStreamSource implements SampleSource, SampleSource.SampleSourceReader, LiveRenderer.ILiveStreamListener {
    private static final String TAG = "LiveStreamSource";

    private final Allocator allocator;

    private String mimeType;

    private boolean isAudioOnly = false;
    /**
     * The video MIME type defaults to H.264 until media info names another codec.
     * pendingResetPositionUs starts at NO_RESET_PENDING, so isPendingReset is false.
     */
    public LiveStreamSource(Allocator allocator) {
        this.allocator = allocator;
        mimeType = "video/avc";
        Logger.log(TAG,"in" );
        sampleQueues = new SparseArray<>();
        pendingResetPositionUs = Long.MIN_VALUE;

        tracksBuilt = false;
    }
    /**
     * Volatile because the streamer sets it while the player reads it. It is set true by media
     * info and false when a frame arrives for a missing queue, which allows the next media info to
     * rebuild.
     */
    private volatile boolean tracksBuilt;
    /**
     * Frame times are stored as pts minus this value, so the start frame itself gets time 1.
     */
    private long streamerStartPositionUs;
    /**
     * Counts register calls; the queues are cleared only when release brings it back to zero.
     */
    private int remainingReleaseCount;


    private static final long NO_RESET_PENDING = Long.MIN_VALUE;


    /**
     * Keys are track indices: 0 is audio and 1 is video. Because SparseArray orders by key,
     * valueAt(i) matches key i while both queues exist.
     */
    private final SparseArray<InternalTrackOutput> sampleQueues;

    private long downstreamPositionUs;
    private long lastSeekPositionUs;
    private long pendingResetPositionUs;

    private boolean prepared;
    private int enabledTrackCount;

    private MediaFormat[] mediaFormats;
    /**
     * The four per-track arrays below are created by prepare, so enable, disable, readData and
     * seekToUs require a successful prepare first.
     */
    private boolean[] trackEnabledStates;

    private boolean[] pendingDiscontinuities;


    private boolean[] pendingMediaFormat;

    /**
     * Removes every queue, so getTrackCount becomes 0. tracksBuilt is not reset here; the next
     * frame finds no queue and resets it, so the media info after that can rebuild.
     */
    private void clearState() {
        Logger.log(TAG,"clearState size:"+sampleQueues.size() );
        for (int i = 0; i < sampleQueues.size(); i++) {
            Logger.log(TAG,"sampleQueues clear index:"+i );
            sampleQueues.valueAt(i).clear();
        }
        sampleQueues.clear();
    }

    /**
     * The track index is the SparseArray key (0 audio, 1 video). A queue dropped when the last
     * track was disabled is skipped.
     */
    private void discardSamplesForDisabledTracks(long timeUs) {
        for (int i = 0; i < trackEnabledStates.length; i++) {
            InternalTrackOutput sampleQueue = sampleQueues.get(i);
            if (!trackEnabledStates[i] && sampleQueue != null) {
                sampleQueue.discardUntil(timeUs);
            }
        }
    }

    /**
     * In audio-only mode, only the audio queue (the first value, key 0) needs a format. Otherwise
     * every queue must have one, and an empty map counts as ready.
     */
    private boolean haveFormatsForAllTracks() {
        if (isAudioOnly) {
            return sampleQueues.valueAt(0).hasFormat();
        } else {
            for (int i = 0; i < sampleQueues.size(); i++) {
                if (!sampleQueues.valueAt(i).hasFormat()) {
                    return false;
                }
            }
            return true;
        }
    }

    private boolean isPendingReset() {
        return pendingResetPositionUs != NO_RESET_PENDING;
    }
    @Override
    public synchronized boolean continueBuffering(int track, long positionUs) {
        this.downstreamPositionUs = positionUs;

        discardSamplesForDisabledTracks(positionUs);

        if (isPendingReset()) {
            return false;
        }

        // Until the next media info rebuilds them, dropped queues have nothing buffered.
        InternalTrackOutput sampleQueue = sampleQueues.get(track);
        return sampleQueue != null && !sampleQueue.isEmpty();
    }

    @Override
    public synchronized void disable(int track) {
        Logger.log(TAG,"disable track:"+track+", enabledTrackCount:"+enabledTrackCount+", qsize:"+sampleQueues.size() );

        enabledTrackCount--;

        trackEnabledStates[track] = false;
        if (enabledTrackCount == 0) {
            downstreamPositionUs = Long.MIN_VALUE;
            streamerStartPositionUs = 0;
            pendingKeyFrame = false;

            clearState();
            Logger.log(TAG,"allocator.trim 0" );
            allocator.trim(0);
        }
    }

    @Override
    public synchronized void enable(int track, long positionUs) {
        Logger.log(TAG,"enable track:"+track+" positionUs:"+positionUs );
        enabledTrackCount++;
        trackEnabledStates[track] = true;
        pendingMediaFormat[track] = true;
        pendingDiscontinuities[track] = false;
        if (enabledTrackCount == 1) {
            downstreamPositionUs = 0;
            lastSeekPositionUs = 0;
        }
    }

    /**
     * Empties the samples but keeps the queues and their formats, so tracks stay usable; a
     * NoSuchElementException from a queue is logged and the remaining queues are still cleared.
     */
    public synchronized void flush() {
        Logger.log(TAG,"DLCHK flush qsize:"+sampleQueues.size() );

        for (int i = 0; i < sampleQueues.size(); i++) {
            try {
                sampleQueues.valueAt(i).clear();
            } catch (NoSuchElementException e) {
                Logger.log(TAG,""+ e);
            }
        }
    }

    /**
     * Example: with samples up to 5,000,000 µs and the player at 3,000,000 µs, this returns
     * 2,000,000 µs.
     */
    public long getBufferedDurationUs() {
        return (getBufferedPositionUs() - downstreamPositionUs);
    }

    @Override
    public synchronized long getBufferedPositionUs() {
        if (isPendingReset()) {
            return pendingResetPositionUs;
        }
        long bufferedPositionUs = Long.MIN_VALUE;
        for (int i = 0; i < sampleQueues.size(); i++) {
            long sampleQueueBufferedPositionUs =
                    sampleQueues.valueAt(i).getLargestParsedTimestampUs();
            bufferedPositionUs = Math.max(bufferedPositionUs, sampleQueueBufferedPositionUs);
        }
        return bufferedPositionUs == Long.MIN_VALUE ? downstreamPositionUs : bufferedPositionUs;
    }

    @Override
    public MediaFormat getFormat(int track) {
        return mediaFormats[track];
    }

    @Override
    public int getTrackCount() {
        return sampleQueues.size();
    }

    @Override
    public void maybeThrowError() {

    }

    /**
     * True once a start point has been chosen. Until then every frame is logged and dropped.
     */
    private boolean pendingKeyFrame;
    @Override
    public synchronized boolean onStreamer_Frame(int trackIndex, boolean isKeyFrame, long ptsUs, byte[] frameData, int size) {


        InternalTrackOutput trackOutput = sampleQueues.get(trackIndex);
        if (trackOutput == null) {
            Logger.log(TAG,"track error type:" + trackIndex);
            tracksBuilt = false;
            return  false;
        }

        if(size <= 0 || size > frameData.length){
            Logger.log(TAG,"size error" + size + "/" + frameData.length);
            return  true;
        }

        if(isAudioOnly){
            if(!pendingKeyFrame){
                pendingKeyFrame = true;
                streamerStartPositionUs = ptsUs - 1;
                Logger.log(TAG,"isAudioOnly pendingKeyFrame pts:" + ptsUs);
            }
        }

        if(trackIndex != 0){
            //video
            if(isKeyFrame && !pendingKeyFrame){
                pendingKeyFrame = true;
                streamerStartPositionUs = ptsUs - 1;
                Logger.log(TAG,"TYPE_VIDEO keyframe:" + ptsUs);
            }
        }

        if(pendingKeyFrame && ptsUs>=streamerStartPositionUs) {

            if (trackIndex != 0) {
                //video
                try {
                    trackOutput.sampleData(new ParsableByteArray(frameData, size), size);
                    // Video is written as one sample per frame, with flag 1 set only for
                    // keyframes.
                    trackOutput.sampleMetadata(ptsUs- streamerStartPositionUs, isKeyFrame ? 1 : 0, size, 0, null);
                } catch (Exception e) {
                    Logger.log(TAG,"" + e);
                }
            }else{
                try {
                    // Audio goes through a new LiveAdtsReader on each frame, which writes into the
                    // audio queue with the shifted time.
                    new LiveAdtsReader(trackOutput).consume(new ParsableByteArray(frameData, size), ptsUs - streamerStartPositionUs);
                } catch (Exception e) {
                    Logger.log(TAG,"" + e);
                }
            }

        }else{
            Logger.log(TAG,"else type:" + trackIndex + " Key:" + isKeyFrame + " pts:" + (streamerStartPositionUs - ptsUs));
        }

        return  true;
    }
    @Override
    public synchronized void onStreamer_MediaInfo(MediaData streamData) {

        Logger.log(TAG,"onStreamer_MediaInfo getVideoWidth:"+streamData.getVideoWidth()+", getVideoHeight:"+streamData.getVideoHeight() + ", getDefaultBufferMillis : " + streamData.getDefaultBufferMillis());

        if (streamData.getVideoCodecType() == LivePlayerDefine.VIDEO_CODEC_TYPE.VIDEO_CODEC_AV1) {
            mimeType = "video/av01";
        } else if (streamData.getVideoCodecType() == LivePlayerDefine.VIDEO_CODEC_TYPE.VIDEO_CODEC_H264) {
            mimeType = "video/avc";
        }

        Logger.log(TAG,"codec:"+mimeType);

        if (tracksBuilt) {
            Logger.log(TAG,"tracksBuilt initialized");
            return;
        }
        Logger.log(TAG,"init in qsize:"+sampleQueues.size() );

        for (int i = 0; i < sampleQueues.size(); i++) {
            sampleQueues.valueAt(i).clear();
        }
        sampleQueues.clear();
        streamerStartPositionUs = 0;
        pendingKeyFrame = false;

        InternalTrackOutput audioqueue = new InternalTrackOutput(allocator);
        byte[] audioSpecificConfig = CodecSpecificDataUtil.buildAacAudioSpecificConfig(streamData.getAudioSampleRate(), streamData.getAudioChannels());
        List<byte[]> audioBytes = Collections.singletonList(audioSpecificConfig);
        audioqueue.format(MediaFormat.createAudioFormat(null, "audio/mp4a-latm", -1, -1, -1L, streamData.getAudioChannels(), streamData.getAudioSampleRate(), audioBytes, null));
        sampleQueues.put(0, audioqueue);

        InternalTrackOutput videoqueue = new InternalTrackOutput(allocator);
        videoqueue.format(MediaFormat.createVideoFormat(null, mimeType, -1, -1, -1L, streamData.getVideoWidth(), streamData.getVideoHeight(), null));

        sampleQueues.put(1, videoqueue);

        tracksBuilt = true;
        Logger.log(TAG,"init out");

    }
    @Override
    public synchronized boolean prepare(long positionUs) {
        if (prepared) {
            return true;
        }else if (!tracksBuilt || !haveFormatsForAllTracks()) {
            return false;
        }

        int trackCount = sampleQueues.size();
        trackEnabledStates = new boolean[trackCount];
        pendingDiscontinuities = new boolean[trackCount];
        pendingMediaFormat = new boolean[trackCount];
        mediaFormats = new MediaFormat[trackCount];
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = sampleQueues.valueAt(i).getFormat();
            mediaFormats[i] = format;
        }

        prepared = true;
        return true;
    }

    @Override
    public synchronized int readData(int track, long positionUs, MediaFormatHolder formatHolder,
                        SampleHolder sampleHolder) {

        downstreamPositionUs = positionUs;

        if (pendingDiscontinuities[track] || isPendingReset() ) {
            return -2;
        }

        if (sampleQueues == null || sampleQueues.size() <= track) {
            return -2;
        }

        InternalTrackOutput sampleQueue = sampleQueues.valueAt(track);
        if (pendingMediaFormat[track]) {
            formatHolder.format = sampleQueue.getFormat();
            pendingMediaFormat[track] = false;
            return -4;
        }

        if (sampleQueue.getSample(sampleHolder)) {
            sampleHolder.flags |=
                    sampleHolder.timeUs < lastSeekPositionUs ? 1 : 0;
            return -3;

        } else {
            return -2;
        }
    }

    @Override
    public long readDiscontinuity(int track) {
        if (pendingDiscontinuities[track]) {
            pendingDiscontinuities[track] = false;
            return lastSeekPositionUs;
        }
        return Long.MIN_VALUE;
    }
    @Override
    public SampleSource.SampleSourceReader register() {
        remainingReleaseCount++;
        Logger.log(TAG,"register count:"+remainingReleaseCount );

        return this;
    }

    @Override
    public synchronized void release() {
        Logger.log(TAG,"release count:"+remainingReleaseCount +", qsize:"+sampleQueues.size() );

        if (--remainingReleaseCount == 0) {
            clearState();
        }

    }

    @Override
    public synchronized void seekToUs(long positionUs) {
        Logger.log(TAG,"DLCHK seekToUs position:"+positionUs );

        for (int i = 0; i < trackEnabledStates.length; i++) {
            InternalTrackOutput sampleQueue = sampleQueues.get(i);
            if (sampleQueue != null) {
                sampleQueue.discardUntil(positionUs);
            }
        }
    }

    /**
     * Changes which queues prepare waits for and lets any track's first frame set the start point.
     */
    public void setAudioOnly(boolean isAudioOnly) {
        this.isAudioOnly = isAudioOnly;
        Logger.log(TAG,"setAudioOnly:"+ this.isAudioOnly );

    }

    /**
     * Counts samples whose metadata has been committed, so getSample reads only when at least one
     * committed sample is counted.
     */
    private static class InternalTrackOutput extends DefaultTrackOutput {

        public int sampleCount = 0;

        public InternalTrackOutput(Allocator allocator) {
            super(allocator);
        }

        @Override
        public boolean getSample(SampleHolder sampleHolder) {
            if (sampleCount > 0) {
                sampleCount--;
                return super.getSample(sampleHolder);
            } else {
                return false;
            }
        }

        public int getSampleCount() {
            return sampleCount;
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset,
                                   byte[] encryptionKey) {
            super.sampleMetadata(timeUs, flags, size, offset, encryptionKey);
            sampleCount++;
        }

    }
}
