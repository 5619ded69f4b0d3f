/*
 * Holds what a media notification shows: channel, stream title, nickname, thumbnail URL, play
 * state and an optional bitmap. It is Parcelable and has its own equality, hashing and string
 * forms. writeToParcel and the creator must use the same field order: five strings, then two ints.
 * The bitmap is not parcelled, so an instance read back has a null bitmap. It equals its source
 * only if the source's bitmap was also null.
 */
package com.zenvora.live.data

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class MediaNotificationData(
    val notificationChannelId: String,
    val notificationChannelName: String,
    val streamerNickname: String,
    val streamingTitle: String,
    var thumbnailUrl: String,
    var playing: Boolean = false,
    var bitmap: Bitmap? = null,
    var update: Boolean = false,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaNotificationData> = MediaNotificationDataCreator()
    }
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents() = 0
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaNotificationData) return false
        // Compares all eight fields in declaration order; the first field that differs returns
        // false.
        return when {
            this.notificationChannelId != other.notificationChannelId -> false
            this.notificationChannelName != other.notificationChannelName -> false
            this.streamerNickname != other.streamerNickname -> false
            this.streamingTitle != other.streamingTitle -> false
            this.thumbnailUrl != other.thumbnailUrl -> false
            this.playing != other.playing -> false
            this.bitmap != other.bitmap -> false
            this.update != other.update -> false
            else -> true
        }
    }
    override fun hashCode(): Int {
        // Combines the same eight fields that equals checks, using the usual multiplier 31, so
        // equal objects get equal hashes. A true boolean adds 1, a false one adds 0, and a null
        // bitmap adds 0.
        var result = notificationChannelId.hashCode()
        result = 31 * result + notificationChannelName.hashCode()
        result = 31 * result + streamerNickname.hashCode()
        result = 31 * result + streamingTitle.hashCode()
        result = 31 * result + thumbnailUrl.hashCode()
        result = 31 * result + (if (playing) 1 else 0)
        result = 31 * result + (bitmap?.hashCode() ?: 0)
        result = 31 * result + (if (update) 1 else 0)
        return result
    }
    override fun toString(): String {
        return "MediaNotificationData(" +
                "notificationChannelId=$notificationChannelId, " +
                "notificationChannelName=$notificationChannelName, " +
                "streamerNickname=$streamerNickname, " +
                "streamingTitle=$streamingTitle, " +
                "thumbnailUrl=$thumbnailUrl, " +
                "isPlaying=$playing, " +
                "bitmap=$bitmap, " +
                "isUpdate=$update" +
                ")"
    }
    /** The fields that a log line needs: title, nickname and the two flags. */
    fun summary() = "title=$streamingTitle, nickname=$streamerNickname, playing=$playing, update=$update"

    // The bitmap is not written to the parcel
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(notificationChannelId)
        out.writeString(notificationChannelName)
        out.writeString(streamerNickname)
        out.writeString(streamingTitle)
        out.writeString(thumbnailUrl)
        // Each boolean is written as the int 1 or 0; the creator reads any nonzero value as true.
        out.writeInt(if (playing) 1 else 0)
        out.writeInt(if (update) 1 else 0)
    }
    class MediaNotificationDataCreator : Parcelable.Creator<MediaNotificationData> {
        override fun createFromParcel(parcel: Parcel): MediaNotificationData {
            // Reads follow writeToParcel's order. playing is read before update, and the literal
            // null fills the bitmap slot between them in the constructor. A null string in the
            // parcel makes !! throw a NullPointerException.
            return MediaNotificationData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                null,
                parcel.readInt() != 0,
            )
        }
        /**
         * Lets the framework create typed arrays when unparcelling; each element starts as null.
         */
        override fun newArray(size: Int): Array<MediaNotificationData?> {
            return arrayOfNulls(size)
        }
    }
}
