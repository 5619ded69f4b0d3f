/*
 * Defines the closed set of player commands: a configurable start, playback controls as
 * singletons, single-value settings, and a frame insertion that carries raw media bytes. Because
 * the class is sealed, a when over SimpleCommand can cover every case without an else branch.
 */
package com.pelvanex.mobile.sdk.player.live.input

sealed class SimpleCommand {
    /**
     * All fields are mutable vars with defaults, so a Start can be created empty and filled in
     * later; the buffer defaults are 2000 for startBufferMillis and 5000 for bufferMillis.
     */
    data class Start(
        var width: Int = 0,
        var height: Int = 0,
        var sampleRate: Int = 0,
        var channels: Int = 0,
        var startBufferMillis: Int = 2000,
        var bufferMillis: Int = 5000,
        var url: String = "",
    ) : SimpleCommand()

    object Play : SimpleCommand()
    object Pause : SimpleCommand()
    object Stop : SimpleCommand()
    data class Volume(val volume: Float) : SimpleCommand()
    data class Mute(val enable: Boolean) : SimpleCommand()
    data class SeekTo(val positionMs: Long) : SimpleCommand()
    data class ChangeMode(val isAudioOnly: Boolean) : SimpleCommand()

    data class InsertFrame(
        val pts: Long,
        val frameType: String,
        val size: Int,
        val mediaBuffer: ByteArray,
        val sequenceNumber: Long,
    ) : SimpleCommand() {
        /**
         * Compares mediaBuffer by content, because the generated data class equality would compare
         * the arrays by reference; two frames whose separate arrays hold the same bytes are
         * therefore equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as InsertFrame

            if (pts != other.pts) return false
            if (frameType != other.frameType) return false
            if (size != other.size) return false
            if (!mediaBuffer.contentEquals(other.mediaBuffer)) return false
            if (sequenceNumber != other.sequenceNumber) return false

            return true
        }

        override fun hashCode(): Int {
            var result = pts.hashCode()
            result = 31 * result + frameType.hashCode()
            result = 31 * result + size
            // Uses the content hash so that frames equal under equals also hash alike.
            result = 31 * result + mediaBuffer.contentHashCode()
            result = 31 * result + sequenceNumber.hashCode()
            return result
        }
    }
}
