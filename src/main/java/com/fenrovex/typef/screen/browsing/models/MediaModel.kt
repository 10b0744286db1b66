/*
 * Describes one media item (its file paths, date, place, pixel size and screen flags) and moves it
 * either through a Parcel or into a copy. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together. Subclasses reuse this layout and
 * hand clone an empty instance of their own type to fill.
 */
package com.fenrovex.typef.screen.browsing.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

open class MediaModel(
    var id: Long = 0L,
    var name: String = "",
    var path: String = "",
    var date: Date = Date(),
    var local: Boolean = true,
    var location: MediaLocation = MediaLocation(),
    var width: Int = 0,
    var height: Int = 0
) : Parcelable {
    /**
     * These fields are set after construction: by the Parcel constructor, by clone, or by plain
     * assignment.
     */
    var size: Long = 0L
    var pathThumb: String = ""
    var pathOrigin: String = ""
    var orientation: Float = 0f
    var infoLoaded: Boolean = false
    var isSelectImage: Boolean = false

    /**
     * Reads mirror writeToParcel: the date comes back from epoch milliseconds, booleans come from
     * one byte where any nonzero value is true, and latitude is read before longitude.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        Date(parcel.readLong()),
        parcel.readByte() != 0.toByte(),
        MediaLocation(parcel.readDouble(), parcel.readDouble()),
        parcel.readInt(),
        parcel.readInt()
    ) {
        size = parcel.readLong()
        pathThumb = parcel.readString() ?: ""
        pathOrigin = parcel.readString() ?: ""
        orientation = parcel.readFloat()
        infoLoaded = parcel.readByte() != 0.toByte()
        isSelectImage = parcel.readByte() != 0.toByte()
    }

    open fun clone(): MediaModel {
        return clone(MediaModel())
    }

    /**
     * Copies the base fields into media and returns it.
     */
    fun clone(media: MediaModel): MediaModel {
        media.id = id
        media.name = name
        media.path = path
        media.date = date
        media.local = local
        // A new MediaLocation, so changing the copy's coordinates leaves this item's coordinates
        // untouched.
        media.location = MediaLocation(location.latitude, location.longitude)
        media.width = width
        media.height = height
        media.size = size
        media.pathThumb = pathThumb
        media.pathOrigin = pathOrigin
        media.orientation = orientation
        media.infoLoaded = infoLoaded
        media.isSelectImage = isSelectImage
        return media
    }

    /**
     * The order here defines the Parcel layout that the Parcel constructor reads back; a new field
     * must be written and read at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeLong(date.time)
        parcel.writeByte(if (local) 1 else 0)
        parcel.writeDouble(location.latitude)
        parcel.writeDouble(location.longitude)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeLong(size)
        parcel.writeString(pathThumb)
        parcel.writeString(pathOrigin)
        parcel.writeFloat(orientation)
        parcel.writeByte(if (infoLoaded) 1 else 0)
        parcel.writeByte(if (isSelectImage) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaModel> {
        override fun createFromParcel(parcel: Parcel): MediaModel {
            return MediaModel(parcel)
        }

        override fun newArray(size: Int): Array<MediaModel?> {
            return arrayOfNulls(size)
        }
    }
}
