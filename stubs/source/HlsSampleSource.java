// Stand-in for the playback engine's HLS sample source (old ExoPlayer-v1-style fork); plain: it
// loads no chunks, so it never prepares.
package source;

import android.os.Handler;

import format.MediaFormat;
import format.MediaFormatHolder;

public class HlsSampleSource implements SampleSource, SampleSource.SampleSourceReader {
    public HlsSampleSource(HlsChunkSource chunkSource, DefaultLoadControl loadControl, int bufferSizeContribution,
                           Handler eventHandler, MediaSourceEventListener.EventListener eventListener,
                           int eventSourceId) {
    }

    @Override public SampleSourceReader register() { return this; }
    @Override public void maybeThrowError() { }
    /**
     * Unlike the real HLS sample source, this stub ignores every constructor argument, loads
     * nothing, never prepares (prepare returns false), reports no tracks and reads nothing (-2).
     */
    @Override public boolean prepare(long positionUs) { return false; }
    @Override public int getTrackCount() { return 0; }
    @Override public MediaFormat getFormat(int track) { return null; }
    @Override public void enable(int track, long positionUs) { }
    @Override public boolean continueBuffering(int track, long positionUs) { return false; }
    @Override public long readDiscontinuity(int track) { return Long.MIN_VALUE; }
    @Override public int readData(int track, long positionUs, MediaFormatHolder formatHolder, SampleHolder sampleHolder) { return -2; }
    @Override public void seekToUs(long positionUs) { }
    @Override public long getBufferedPositionUs() { return 0; }
    @Override public void disable(int track) { }
    @Override public void release() { }
}
