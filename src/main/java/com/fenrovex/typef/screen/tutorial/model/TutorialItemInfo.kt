/*
 * Holds one tutorial page's layout resource, default image resource and image path so it can
 * travel in an Android Parcel. writeToParcel and createFromParcel must keep the same int, int,
 * string order.
 */
package com.fenrovex.typef.screen.tutorial.model

import android.os.Parcel
import android.os.Parcelable

data class TutorialItemInfo(val layout: Int, val tutorialDefaultImage: Int, val tutorialImagePath: String) :
    Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(layout)
        out.writeInt(tutorialDefaultImage)
        out.writeString(tutorialImagePath)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TutorialItemInfo> {

        override fun createFromParcel(parcel: Parcel): TutorialItemInfo {
            // The !! throws a NullPointerException if the parcel holds a null string at this
            // position.
            return TutorialItemInfo(parcel.readInt(), parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TutorialItemInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TutorialItemInfo> = Creator()
    }
}
