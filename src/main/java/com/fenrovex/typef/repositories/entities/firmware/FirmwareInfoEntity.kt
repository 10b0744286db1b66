/*
 * Holds one firmware check result, which Gson fills from the JSON keys named in the annotations,
 * and which can be passed between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must handle the six fields in the same order, status as an int and then
 * five strings, because a Parcel stores no field names.
 */
package com.fenrovex.typef.repositories.entities.firmware

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FirmwareInfoEntity(
    @SerializedName("status") val status: Int = 0,
    @SerializedName("firmware_version") val firmwareVersion: String = "0.0.0",
    @SerializedName("description") val description: String = "",
    @SerializedName("download_url") val downloadUrl: String = "",
    @SerializedName("product_code") val productCode: String = "",
    @SerializedName("product_name") val productName: String = ""
) : Parcelable {

    /**
     * True only when status equals 1. A status of 0, or any other value, counts as no new
     * firmware.
     */
    fun haveNewFirmware(): Boolean = status == HAVE_NEW_FIRMWARE_CODE

    companion object {
        private const val HAVE_NEW_FIRMWARE_CODE = 1
        private const val HAVE_NO_NEW_FIRMWARE_CODE = 0

        @JvmField
        val CREATOR: Parcelable.Creator<FirmwareInfoEntity> = Creator()
    }

    class Creator : Parcelable.Creator<FirmwareInfoEntity> {
        override fun newArray(size: Int): Array<FirmwareInfoEntity?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): FirmwareInfoEntity {
            // Reads the fields back in the order writeToParcel wrote them. The !! throws if any
            // string read back is null.
            return FirmwareInfoEntity(
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(status)
            writeString(firmwareVersion)
            writeString(description)
            writeString(downloadUrl)
            writeString(productCode)
            writeString(productName)
        }
    }
}
