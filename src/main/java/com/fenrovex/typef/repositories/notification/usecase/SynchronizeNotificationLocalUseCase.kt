/*
 * Mirrors the server's notification list into local storage. Ids that are on the server but not
 * stored locally are inserted, and stored ids no longer on the server are deleted. Local rows
 * whose id is still on the server are left as they are, so their local state survives. The local
 * table is read synchronously at call time, while the insert and delete run only when the returned
 * Completable is subscribed.
 */
package com.fenrovex.typef.repositories.notification.usecase

import com.fenrovex.typef.db.entity.NotificationLocalEntity
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.notification.ILocalNotificationRepository
import com.fenrovex.typef.screen.notification.model.NotificationModel
import io.reactivex.Completable
import javax.inject.Inject

class SynchronizeNotificationLocalUseCase @Inject constructor(
    @RealRepo private val repo: ILocalNotificationRepository
) {
    fun synchronizeNotifications(notificationsModels: List<NotificationModel>):
            Completable {
        val localNotificationList = convertToNotificationLocalList(notificationsModels)
        val serverNotificationIds = mutableSetOf<Int>()
        val localNotificationIds = mutableSetOf<Int>()
        val notificationsNeedToAdd = mutableListOf<NotificationLocalEntity>()
        val notificationIdsNeedToDelete = mutableListOf<Int>()
        // blockingGet holds the calling thread until the local query finishes. A query error is
        // thrown here rather than delivered through the returned Completable.
        var userNotification = repo.getAllNotificationLocal().blockingGet()
        userNotification.forEach { local ->
            local.notificationId?.let { localNotificationIds.add(it) }
        }
        localNotificationList.forEach { server ->
            server.notificationId?.let { serverNotificationIds.add(it) }
            // A server entry with a null id is never in localNotificationIds, so it is always
            // queued for insertion.
            if (server.notificationId !in localNotificationIds) {
                notificationsNeedToAdd.add(server)
            }
        }
        // Example: local ids {1, 2} and server ids {2, 3} insert 3 and delete 1. Local rows with a
        // null id are never deleted.
        userNotification.forEach { local ->
            if (local.notificationId !in serverNotificationIds) {
                local.notificationId?.let { notificationIdsNeedToDelete.add(it) }
            }
        }
        // Insertion must complete before deletion starts. If the insert fails, andThen never runs
        // the delete.
        return repo.addNotificationLocal(
            *notificationsNeedToAdd.toTypedArray()
        ).andThen(repo.deleteNotifications(notificationIdsNeedToDelete))
    }

    private fun convertToNotificationLocalList(
        notificationModels: List<NotificationModel>
    ): List<NotificationLocalEntity> {
        return notificationModels.map {
            NotificationModel.convertNotificationModelToNotificationLocalEntity(it)
        }
    }
}
