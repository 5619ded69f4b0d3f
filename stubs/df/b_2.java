// Stand-in for the playback engine's track output (old ExoPlayer-v1-style fork; obfuscated name
// kept as the callers write it): a queue of samples, each made of the bytes given to sampleData
// and committed by sampleMetadata, read back in order by getSample.
package df;

import com.google.android.afexoplayer.upstream.Allocator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;

import jf.k_2;
import ze.s_2;
import ze.v_2;

public class b_2 {
    private final Allocator allocator;
    private final ArrayDeque<v_2> samples = new ArrayDeque<>();
    private ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private s_2 format;
    private long largestParsedTimestampUs = Long.MIN_VALUE;

    public b_2(Allocator allocator) {
        this.allocator = allocator;
    }

    public synchronized void format(s_2 format) {
        this.format = format;
    }

    public synchronized boolean hasFormat() {
        return format != null;
    }

    public synchronized s_2 getFormat() {
        return format;
    }

    public synchronized void sampleData(k_2 data, int length) {
        byte[] bytes = new byte[length];
        data.readBytes(bytes, 0, length);
        pending.write(bytes, 0, length);
    }

    /** The sample is the size bytes that end offset bytes before the last byte written. */
    public synchronized void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey) {
        byte[] written = pending.toByteArray();
        int end = written.length - offset;
        v_2 sample = new v_2();
        sample.e = timeUs;
        sample.d = flags;
        sample.size = size;
        sample.data = new byte[size];
        System.arraycopy(written, end - size, sample.data, 0, size);
        samples.add(sample);
        pending = new ByteArrayOutputStream();
        pending.write(written, end, offset);
        largestParsedTimestampUs = Math.max(largestParsedTimestampUs, timeUs);
    }

    public synchronized boolean getSample(v_2 holder) {
        v_2 sample = samples.poll();
        if (sample == null) return false;
        holder.d = sample.d;
        holder.e = sample.e;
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
        while (!samples.isEmpty() && samples.peek().e < timeUs) {
            samples.poll();
        }
    }

    public synchronized long getLargestParsedTimestampUs() {
        return largestParsedTimestampUs;
    }
}
