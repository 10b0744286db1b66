/*
 * Room DAO for locally stored notifications. Deletion is normally a soft delete that sets the
 * isDeleted flag, and the isReceived flag tracks reading. Listings and counts are filtered by
 * language code.
 */
package com.fenrovex.typef.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.fenrovex.typef.db.DataBaseConstants
import com.fenrovex.typef.db.entity.NotificationLocalEntity

import io.reactivex.Completable
import io.reactivex.Single

/**
 * readAllNotification sets isReceived for every row in the language, including soft-deleted ones.
 * The unread count excludes those rows through its isDeleted argument. Room stores the Boolean
 * arguments as 0 or 1, so they match the flag columns directly.
 */
@Dao
interface NotificationDao {
    /**
     * Select all notification from local database
     */
    @Query("SELECT * FROM " + DataBaseConstants.TABLE_NOTIFICATION + " ORDER BY " + DataBaseConstants.COLUMN_NOTIFICATION_CREATE_DATE + " DESC")
    fun getAllNotification(): Single<List<NotificationLocalEntity>>

    /**
     * Pass isDeleted = false to list visible notifications only. Rows in other languages never
     * appear, even if the other arguments match.
     */
    @Query("SELECT * FROM " + DataBaseConstants.TABLE_NOTIFICATION + " WHERE " + DataBaseConstants.COLUMN_NOTIFICATION_IS_DELETED + " =:isDeleted AND " + DataBaseConstants.COLUMN_NOTIFICATION_LANGUAGE_CODE + " =:languageCode ORDER BY " + DataBaseConstants.COLUMN_NOTIFICATION_CREATE_DATE + " DESC")
    fun getNotificationsByLanguage(languageCode: String, isDeleted: Boolean): Single<List<NotificationLocalEntity>>

    /**
     * Read a new notification or read all into application detail
     */
    @Query("UPDATE " + DataBaseConstants.TABLE_NOTIFICATION + " SET " + DataBaseConstants.COLUMN_NOTIFICATION_IS_RECEIVED + " =:isReceived WHERE  " + DataBaseConstants.COLUMN_NOTIFICATION_LANGUAGE_CODE + " =:languageCode")
    fun readAllNotification(isReceived: Boolean, languageCode: String): Completable

    /**
     * Get number new notification
     */
    @Query("SELECT COUNT(*) FROM " + DataBaseConstants.TABLE_NOTIFICATION + " WHERE " + DataBaseConstants.COLUMN_NOTIFICATION_IS_RECEIVED + " =:isReceived AND " + DataBaseConstants.COLUMN_NOTIFICATION_LANGUAGE_CODE + " =:languageCode AND " + DataBaseConstants.COLUMN_NOTIFICATION_IS_DELETED + " =:isDeleted")
    fun getNumberNewNotification(isReceived: Boolean, languageCode: String, isDeleted: Boolean): Single<Int>

    /**
     * Insert new notification to local database
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addNotification(vararg notificationLocalEntity: NotificationLocalEntity?): Completable

    /**
     * Mark a notification as deleted by its id
     */
    @Query("UPDATE " + DataBaseConstants.TABLE_NOTIFICATION + " SET " + DataBaseConstants.COLUMN_NOTIFICATION_IS_DELETED + " =:isDeleted WHERE " + DataBaseConstants.COLUMN_NOTIFICATION_ID + " =:notificationId")
    fun removeNotifications(notificationId: Int, isDeleted: Boolean): Completable

    /**
     * A hard delete, unlike removeNotifications, which only sets the flag. An empty id list
     * deletes nothing.
     */
    @Query("DELETE FROM " + DataBaseConstants.TABLE_NOTIFICATION + " WHERE " + DataBaseConstants.COLUMN_NOTIFICATION_ID + " IN (:notificationIds)")
    fun deleteNotifications(notificationIds: List<Int?>?): Completable
}
