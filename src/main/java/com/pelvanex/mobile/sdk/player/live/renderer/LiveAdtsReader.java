package com.pelvanex.mobile.sdk.player.live.renderer;

import app.util.SpsParser;
import source.DefaultTrackOutput;
import source.ParsableByteArray;

/**
 * Splits ADTS-framed AAC into raw AAC samples for a track output: each frame's header is
 * skipped and its payload committed as one key sample, the next frame 1024 samples later.
 */
public class LiveAdtsReader {
    private final DefaultTrackOutput output;

    public LiveAdtsReader(DefaultTrackOutput output) {
        this.output = output;
    }

    /**
     * Bytes before a sync word are skipped; a frame cut short by the end of data is dropped.
     */
    public void consume(ParsableByteArray data, long timeUs) {
        byte[] bytes = data.data;
        while (data.bytesLeft() >= 7) {
            int p = data.getPosition();
            if ((bytes[p] & 0xFF) != 0xFF || (bytes[p + 1] & 0xF0) != 0xF0) {
                data.setPosition(p + 1);
                continue;
            }
            boolean protectionAbsent = (bytes[p + 1] & 0x01) == 1;
            int sampleRate = SpsParser.SamplingFrequency.Companion.fromIndex((bytes[p + 2] >> 2) & 0x0F).getHertz();
            int frameLength = ((bytes[p + 3] & 0x03) << 11) | ((bytes[p + 4] & 0xFF) << 3) | ((bytes[p + 5] & 0xE0) >> 5);
            int headerSize = protectionAbsent ? 7 : 9;
            if (frameLength < headerSize || frameLength > data.bytesLeft() || sampleRate == 0) {
                return;
            }
            data.setPosition(p + headerSize);
            output.sampleData(data, frameLength - headerSize);
            output.sampleMetadata(timeUs, 1, frameLength - headerSize, 0, null);
            timeUs += 1024L * 1000000L / sampleRate;
        }
    }
}
