/*
 * A parcelable pair of an effect id and a category, written to a Parcel and rebuilt from it one
 * field at a time.
 */
package com.fenrovex.typef.common.effect.model

import android.os.Parcel
import android.os.Parcelable

data class EffectIDValueItem(
        val idEffect: Int? = 0,
        val categoryEffect: String? = ""
) : Parcelable {
    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to unparcel it.
     */
    companion object CREATOR : Parcelable.Creator<EffectIDValueItem> {
        override fun createFromParcel(parcel: Parcel): EffectIDValueItem {
            return EffectIDValueItem(parcel)
        }

        override fun newArray(size: Int): Array<EffectIDValueItem?> {
            return arrayOfNulls(size)
        }

        const val KEY_ID_EFFECT = "idEffect"
        const val KEY_CATEGORY_EFFECT="categoryEffect"
    }

    /**
     * Reads fields in the same order that writeToParcel writes them. A null id or category comes
     * back as null, because writeValue and writeString both accept null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(idEffect)
        parcel.writeString(categoryEffect)
    }

    override fun describeContents(): Int {
        return 0
    }
}
