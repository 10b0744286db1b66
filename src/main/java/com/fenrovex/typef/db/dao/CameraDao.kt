/*
 * Room DAO for the camera table. Reads return a Single list, newest id first, and writes return a
 * Completable that runs only when subscribed.
 */
package com.fenrovex.typef.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.fenrovex.typef.db.DataBaseConstants
import com.fenrovex.typef.db.entity.CameraEntity

import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface CameraDao {
    @Query("SELECT * FROM " + DataBaseConstants.TABLE_CAMERA + " ORDER BY id DESC")
    fun getAllCamera(): Single<MutableList<CameraEntity>>

    /**
     * Filters on the BLE MAC alone, while uniqueness covers the (BLE MAC, Wi-Fi MAC, SSID) triple,
     * so several rows can match.
     */
    @Query("SELECT * FROM " + DataBaseConstants.TABLE_CAMERA + " WHERE bleMacAddressCamera = :macAddress ORDER BY id DESC")
    fun getCamera(macAddress: String): Single<MutableList<CameraEntity>>

    /**
     * If the triple already exists, the insert completes without error and keeps the old row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addCamera(camera: CameraEntity): Completable

    @Query("UPDATE " + DataBaseConstants.TABLE_CAMERA + " SET " + DataBaseConstants.COLUMN_NAME_CAMERA + " = :name WHERE id = :id")
    fun updateCameraName(id: Long, name: String): Completable

    /**
     * Matches the row by id. If the new values collide with another row's unique triple, REPLACE
     * deletes that other row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateCamera(camera: CameraEntity): Completable

    /**
     * Deletes every row with this BLE MAC, whatever its Wi-Fi MAC or SSID.
     */
    @Query("DELETE FROM " + DataBaseConstants.TABLE_CAMERA + " WHERE bleMacAddressCamera = :macAddress")
    fun removeCamera(macAddress: String): Completable

    @Query("DELETE FROM " + DataBaseConstants.TABLE_CAMERA)
    fun removeAllCamera(): Completable
}
