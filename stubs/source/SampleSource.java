// Stand-in for the playback engine's sample source (the old ExoPlayer-v1-style fork no registry
// serves): a source registers a reader that the renderers poll for formats and samples.
package source;

import format.MediaFormat;
import format.MediaFormatHolder;

public interface SampleSource {

    SampleSourceReader register();

    /** The reader side of a sample source; positions are in microseconds. */
    interface SampleSourceReader {
        void maybeThrowError();

        boolean prepare(long positionUs);

        int getTrackCount();

        MediaFormat getFormat(int track);

        void enable(int track, long positionUs);

        /** True when the track has samples to read. */
        boolean continueBuffering(int track, long positionUs);

        long readDiscontinuity(int track);

        /** -4: a format was put in the holder, -3: a sample, -2: nothing to read. */
        int readData(int track, long positionUs, MediaFormatHolder formatHolder, SampleHolder sampleHolder);

        void seekToUs(long positionUs);

        long getBufferedPositionUs();

        void disable(int track);

        void release();
    }
}
