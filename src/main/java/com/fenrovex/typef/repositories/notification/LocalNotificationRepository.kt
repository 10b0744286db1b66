/*
 * Backs ILocalNotificationRepository with NotificationDao. Every method hands its arguments to one
 * DAO call and returns that call's Rx result without changing it. removeNotifications is the only
 * method that adds a value of its own. Any filtering, threading or error behaviour therefore comes
 * from the DAO.
 */
package com.fenrovex.typef.repositories.notification

import com.fenrovex.typef.db.dao.NotificationDao
import com.fenrovex.typef.db.entity.NotificationLocalEntity
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class LocalNotificationRepository @Inject constructor(private val notificationDao: NotificationDao) :
    ILocalNotificationRepository {
    override fun removeNotifications(notificationId: Int): Completable {
        // Always passes true as the DAO's second argument. deleteNotifications, by contrast, hands
        // its id list straight to the DAO.
        return notificationDao.removeNotifications(notificationId, true)
    }

    override fun deleteNotifications(notificationIds: List<Int>): Completable {
        return notificationDao.deleteNotifications(notificationIds)
    }

    override fun readAllNotification(isReceived: Boolean, languageCode: String): Completable {
        return notificationDao.readAllNotification(isReceived, languageCode)
    }

    /**
     * The count depends on all three filters given by the caller; for example, a different
     * language code yields a separate count.
     */
    override fun getNumberNewNotification(
        isReceived: Boolean,
        languageCode: String,
        isDeleted: Boolean
    ): Single<Int> = notificationDao.getNumberNewNotification(isReceived, languageCode, isDeleted)

    override fun addNotificationLocal(vararg notificationLocalEntity: NotificationLocalEntity): Completable =
        notificationDao.addNotification(*notificationLocalEntity)

    override fun getNotificationsByLanguage(
        languageCode: String,
        isDeleted: Boolean
    ): Single<List<NotificationLocalEntity>> =
        notificationDao.getNotificationsByLanguage(languageCode, isDeleted)

    override fun getAllNotificationLocal(): Single<List<NotificationLocalEntity>> =
        notificationDao.getAllNotification()
}
