// Stand-in for the playback engine's HLS sample source (old ExoPlayer-v1-style fork); plain: it
// loads no chunks, so it never prepares.
package gf;

import android.os.Handler;

import source.MediaSourceEventListener;
import ze.e_2;
import ze.s_2;
import ze.t_2;
import ze.v_2;
import ze.w_2;

public class j_2 implements w_2, w_2.a_2 {
    public j_2(c_2 chunkSource, e_2 loadControl, int bufferSizeContribution, Handler eventHandler,
               MediaSourceEventListener.EventListener eventListener, int eventSourceId) {
    }

    @Override public w_2.a_2 register() { return this; }
    @Override public void maybeThrowError() { }
    @Override public boolean prepare(long positionUs) { return false; }
    @Override public int getTrackCount() { return 0; }
    @Override public s_2 getFormat(int track) { return null; }
    @Override public void enable(int track, long positionUs) { }
    @Override public boolean continueBuffering(int track, long positionUs) { return false; }
    @Override public long readDiscontinuity(int track) { return Long.MIN_VALUE; }
    @Override public int readData(int track, long positionUs, t_2 formatHolder, v_2 sampleHolder) { return -2; }
    @Override public void seekToUs(long positionUs) { }
    @Override public long getBufferedPositionUs() { return 0; }
    @Override public void disable(int track) { }
    @Override public void release() { }
}
