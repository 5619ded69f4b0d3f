// Stand-in for the playback engine's track output (old ExoPlayer-v1-style fork): a queue of
// samples, each made of the bytes given to sampleData and committed by sampleMetadata, read back
// in order by getSample.
package source;

import com.google.android.afexoplayer.upstream.Allocator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;

import format.MediaFormat;

public class DefaultTrackOutput {
    private final Allocator allocator;
    private final ArrayDeque<SampleHolder> samples = new ArrayDeque<>();
    private ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private MediaFormat format;
    private long largestParsedTimestampUs = Long.MIN_VALUE;

    public DefaultTrackOutput(Allocator allocator) {
        // The allocator is kept but never used: samples are held in plain byte arrays rather than
        // in the allocator's memory, as ExoPlayer does.
        this.allocator = allocator;
    }

    public synchronized void format(MediaFormat format) {
        this.format = format;
    }

    public synchronized boolean hasFormat() {
        return format != null;
    }

    public synchronized MediaFormat getFormat() {
        return format;
    }

    public synchronized void sampleData(ParsableByteArray data, int length) {
        byte[] bytes = new byte[length];
        data.readBytes(bytes, 0, length);
        pending.write(bytes, 0, length);
    }

    /** The sample is the size bytes that end offset bytes before the last byte written. */
    public synchronized void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey) {
        // The encryption key is ignored, so no sample carries encryption data.
        byte[] written = pending.toByteArray();
        int end = written.length - offset;
        SampleHolder sample = new SampleHolder();
        sample.timeUs = timeUs;
        sample.flags = flags;
        sample.size = size;
        sample.data = new byte[size];
        System.arraycopy(written, end - size, sample.data, 0, size);
        samples.add(sample);
        pending = new ByteArrayOutputStream();
        pending.write(written, end, offset);
        largestParsedTimestampUs = Math.max(largestParsedTimestampUs, timeUs);
    }

    public synchronized boolean getSample(SampleHolder holder) {
        SampleHolder sample = samples.poll();
        if (sample == null) return false;
        holder.flags = sample.flags;
        holder.timeUs = sample.timeUs;
        holder.data = sample.data;
        holder.size = sample.size;
        return true;
    }

    public synchronized boolean isEmpty() {
        return samples.isEmpty();
    }

    public synchronized void clear() {
        samples.clear();
        pending = new ByteArrayOutputStream();
        largestParsedTimestampUs = Long.MIN_VALUE;
    }

    /** Drops the samples before timeUs. */
    public synchronized void discardUntil(long timeUs) {
        while (!samples.isEmpty() && samples.peek().timeUs < timeUs) {
            samples.poll();
        }
    }

    public synchronized long getLargestParsedTimestampUs() {
        return largestParsedTimestampUs;
    }
}
