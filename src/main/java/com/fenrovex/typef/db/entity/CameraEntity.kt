/*
 * Room entity for a paired camera, stored with its BLE and Wi-Fi identifiers, names, serial and
 * SSID. Its columns take their names from DataBaseConstants.
 */
package com.fenrovex.typef.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

import com.fenrovex.typef.db.DataBaseConstants.COLUMN_BLE_MAC_ADDRESS_CAMERA
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_NAME_BLE
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_NAME_CAMERA
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_SERIAL_ID_CAMERA
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_WIFI_MAC_ADDRESS_CAMERA
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_WIFI_SSID_CAMERA
import com.fenrovex.typef.db.DataBaseConstants.TABLE_CAMERA

/**
 * The unique index covers the combined (BLE MAC, Wi-Fi MAC, SSID) triple, so two cameras may share
 * any one of these values but not all three.
 */
@Entity(
    tableName = TABLE_CAMERA,
    indices = [Index(value = [COLUMN_BLE_MAC_ADDRESS_CAMERA, COLUMN_WIFI_MAC_ADDRESS_CAMERA, COLUMN_WIFI_SSID_CAMERA], unique = true)]
)
/**
 * A null id on insert lets SQLite assign the next row id. Every other column is a non-null String.
 */
data class CameraEntity constructor(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Long? = null,

    @ColumnInfo(name = COLUMN_BLE_MAC_ADDRESS_CAMERA)
    var bleMacAddress: String,

    @ColumnInfo(name = COLUMN_WIFI_MAC_ADDRESS_CAMERA)
    var wifiMacAddress: String,

    @ColumnInfo(name = COLUMN_NAME_CAMERA)
    var nameCamera: String,

    @ColumnInfo(name = COLUMN_NAME_BLE)
    var nameBLE: String,

    @ColumnInfo(name = COLUMN_SERIAL_ID_CAMERA)
    var serialCamera: String,

    @ColumnInfo(name = COLUMN_WIFI_SSID_CAMERA)
    var wifiSSID: String
) {
    @Ignore
    constructor(bleMacAddress: String, wifiMacAddress: String, nameCamera: String, nameBLE: String, serialCamera: String, wifiSSID: String) :
            this(null, bleMacAddress, wifiMacAddress, nameCamera, nameBLE, serialCamera, wifiSSID)
}
