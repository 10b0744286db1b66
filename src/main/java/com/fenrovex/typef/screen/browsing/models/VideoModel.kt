/*
 * Represents a video item: a MediaModel plus a duration, which travels through Android Parcels and
 * clone(). MediaModel writes and reads its own fields first, and the duration follows as one long,
 * so the write order and the read order here must stay in step.
 */
package com.fenrovex.typef.screen.browsing.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class VideoModel : MediaModel, Parcelable {
    var duration: Long = 0L

    constructor(
            id: Long = 0L,
            duration: Long = 0L,
            name: String = "",
            path: String = "",
            date: Date = Date(),
            local: Boolean = true,
            location: MediaLocation = MediaLocation(),
            width: Int = 0,
            height: Int = 0
    ) : super(id, name, path, date, local, location, width, height) {
        this.duration = duration
    }

    /**
     * Reads the duration after super(parcel) has consumed the base fields, matching the order
     * writeToParcel uses.
     */
    constructor(parcel: Parcel) : super(parcel) {
        duration = parcel.readLong()
    }

    /**
     * Builds a blank VideoModel with only the duration copied, then passes it to
     * super.clone(media) before returning it.
     */
    override fun clone(): MediaModel {
        val media: MediaModel = VideoModel().also {
            it.duration = duration
        }

        super.clone(media)

        return media
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)

        parcel.writeLong(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoModel> {
        override fun createFromParcel(parcel: Parcel): VideoModel {
            return VideoModel(parcel)
        }

        override fun newArray(size: Int): Array<VideoModel?> {
            return arrayOfNulls(size)
        }
    }
}
