/*
 * Defines the local notification store: insertion, queries filtered by language and deleted flag,
 * unread counting, and marking as read or removed. All results are Rx types, so callers choose the
 * thread they run on.
 */
package com.fenrovex.typef.repositories.notification

import com.fenrovex.typef.db.entity.NotificationLocalEntity
import io.reactivex.Completable
import io.reactivex.Single

interface ILocalNotificationRepository {
    /**
     * Takes any number of entities, so one or several notifications can be stored in one call.
     */
    fun addNotificationLocal(vararg notificationLocalEntity: NotificationLocalEntity): Completable

    fun getNotificationsByLanguage(languageCode: String,isDeleted: Boolean): Single<List<NotificationLocalEntity>>

    fun getAllNotificationLocal(): Single<List<NotificationLocalEntity>>

    /**
     * Takes one id, while deleteNotifications takes a list of ids.
     */
    fun removeNotifications(notificationId: Int): Completable

    fun deleteNotifications(notificationIds: List<Int>): Completable

    fun getNumberNewNotification(isReceived: Boolean, languageCode: String,isDeleted: Boolean): Single<Int>

    fun readAllNotification(isReceived: Boolean, languageCode: String): Completable
}
