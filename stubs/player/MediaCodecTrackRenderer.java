// Stand-in for the playback engine's decoding renderer (old ExoPlayer-v1-style fork). It decodes
// nothing: it takes the track of its kind from the sample source, reads the track's format and
// its samples in order, and drops each sample once the playback position reaches its time.
package player;

import android.media.MediaCodec;
import android.os.Handler;

import format.MediaFormat;
import format.MediaFormatHolder;
import source.SampleHolder;
import source.SampleSource;

public abstract class MediaCodecTrackRenderer extends Renderer {
    private final SampleSource.SampleSourceReader source;
    private final String mimePrefix;
    protected final Handler eventHandler;
    private int track = -1;
    protected MediaFormat format;
    private SampleHolder pendingSample;
    private long positionUs;

    protected MediaCodecTrackRenderer(SampleSource source, String mimePrefix, Handler eventHandler) {
        this.source = source.register();
        this.mimePrefix = mimePrefix;
        this.eventHandler = eventHandler;
    }

    @Override
    protected boolean prepare(long positionUs) {
        if (!source.prepare(positionUs)) return false;
        for (int i = 0; i < source.getTrackCount(); i++) {
            MediaFormat trackFormat = source.getFormat(i);
            // The last track whose mime type starts with the prefix is taken, with no check that a
            // decoder exists for it. ExoPlayer's renderer asks its decoder selector and handles
            // only tracks it can decode.
            if (trackFormat != null && trackFormat.mimeType.startsWith(mimePrefix)) track = i;
        }
        return true;
    }

    @Override
    protected void enable(long positionUs) {
        if (track >= 0) source.enable(track, positionUs);
    }

    @Override
    protected void render(long positionUs) {
        if (track < 0) return;
        this.positionUs = positionUs;
        source.continueBuffering(track, positionUs);
        MediaFormatHolder formatHolder = new MediaFormatHolder();
        while (true) {
            if (pendingSample != null) {
                if (pendingSample.timeUs > positionUs) return;
                pendingSample = null;
            }
            SampleHolder sample = new SampleHolder();
            int result = source.readData(track, positionUs, formatHolder, sample);
            if (result == -4) {
                format = formatHolder.format;
                onFormat(format);
            } else if (result == -3) {
                pendingSample = sample;
            } else {
                return;
            }
        }
    }

    protected void onFormat(MediaFormat format) {
    }

    @Override
    protected boolean isReady() {
        return track < 0 || (format != null && (pendingSample != null || source.continueBuffering(track, positionUs)));
    }

    @Override
    protected long getBufferedPositionUs() {
        return track < 0 ? END_OF_TRACK_US : source.getBufferedPositionUs();
    }

    @Override
    protected void seekTo(long positionUs) {
        pendingSample = null;
        source.seekToUs(positionUs);
    }

    @Override
    protected void disable() {
        if (track >= 0) source.disable(track);
        source.release();
        track = -1;
        format = null;
        pendingSample = null;
    }

    public interface EventListener {
        void onDecoderInitializationError(WebSocketListener.DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
    }
}
