/*
 * Image kind of media item with no fields of its own, so it uses the base Parcel layout unchanged;
 * it overrides cloning and the Parcel creator so that copies come back as ImageModel.
 */
package com.fenrovex.typef.screen.browsing.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class ImageModel : MediaModel, Parcelable {

    /**
     * A null name is stored as an empty string.
     */
    constructor(
            id: Long = 0L,
            name: String? = "",
            path: String = "",
            date: Date = Date(),
            local: Boolean = true,
            location: MediaLocation = MediaLocation(),
            width: Int = 0,
            height: Int = 0
    ) : super(id, name ?: "", path, date, local, location, width, height)

    constructor(parcel: Parcel) : super(parcel)

    override fun clone(): MediaModel {
        // A fresh ImageModel as the target keeps the copy's type.
        return super.clone(ImageModel())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageModel> {
        override fun createFromParcel(parcel: Parcel): ImageModel {
            return ImageModel(parcel)
        }

        override fun newArray(size: Int): Array<ImageModel?> {
            return arrayOfNulls(size)
        }
    }
}
