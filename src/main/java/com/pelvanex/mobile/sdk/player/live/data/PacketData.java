package com.pelvanex.mobile.sdk.player.live.data;

/**
 * One media frame on its way to the renderer: its type, presentation time, bytes and sequence
 * number.
 */
public class PacketData {
    /**
     * Frame types; code is the numeric form and name the one-letter form ("A", "I", "P") that the
     * frame's sender uses.
     */
    public enum MEDIA_FREAM_TYPE {
        AUDIO_FRAME(0, "A"),
        VIDEO_IFRAME(1, "I"),
        VIDEO_PFRAME(2, "P");

        public final int code;
        public final String letter;

        MEDIA_FREAM_TYPE(int code, String letter) {
            this.code = code;
            this.letter = letter;
        }
    }

    private MEDIA_FREAM_TYPE frameType = MEDIA_FREAM_TYPE.VIDEO_PFRAME;
    private long pts;
    private int size;
    private byte[] mediaBuffer = new byte[0];
    private long sequenceNumber;

    public MEDIA_FREAM_TYPE getFrameType() {
        return frameType;
    }

    /** An unknown code leaves the type as it was. */
    public void setFrameType(int code) {
        for (MEDIA_FREAM_TYPE type : MEDIA_FREAM_TYPE.values()) {
            if (type.code == code) frameType = type;
        }
    }

    /** Takes the one-letter form, in either case; an unknown letter leaves the type as it was. */
    public void setFrameType(String letter) {
        for (MEDIA_FREAM_TYPE type : MEDIA_FREAM_TYPE.values()) {
            if (type.letter.equalsIgnoreCase(letter)) frameType = type;
        }
    }

    public long getPts() {
        return pts;
    }

    public void setPts(long pts) {
        this.pts = pts;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public byte[] getMediaBuffer() {
        return mediaBuffer;
    }

    public void setMediaBuffer(byte[] mediaBuffer) {
        this.mediaBuffer = mediaBuffer;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
