/*
 * Loads locally stored notifications for the device's current language code and turns each stored
 * entity into a NotificationModel. The language code and a false flag go to the repository. The
 * entities are then converted and sorted newest first inside the Single's map, so that work runs
 * only when the caller subscribes.
 */
package com.fenrovex.typef.repositories.notification.usecase

import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.db.entity.NotificationLocalEntity
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.notification.ILocalNotificationRepository
import com.fenrovex.typef.screen.notification.model.NotificationModel
import io.reactivex.Single
import javax.inject.Inject

class GetNotificationsLocalUseCase @Inject constructor(
    @RealRepo private val repo: ILocalNotificationRepository,
    private val canonLocationHelper: ICanonLocationHelper
) {
    fun getNotificationsByLanguage(): Single<List<NotificationModel>> {
        // The language code is read here, when the Single is built, not at subscription. A
        // language change between building and subscribing is therefore not seen.
        return repo.getNotificationsByLanguage(getCurrentLanguage(), false)
            .map { list ->
                convertToNotificationModelList(list)
            }
    }

    private fun convertToNotificationModelList(
        notificationLocalEntities: List<NotificationLocalEntity>
    ): List<NotificationModel> {
        val notifications: MutableList<NotificationModel> = mutableListOf()
        for (notification in notificationLocalEntities) {
            notifications.add(
                NotificationModel.convertNotificationDBEntityToNotificationModel(notification)
            )
        }
        // sortedByDescending is stable, so models with equal createdDate keep the order the
        // repository returned them in.
        return notifications.sortedByDescending { it.createdDate }
    }

    private fun getCurrentLanguage(): String {
        return canonLocationHelper.getCurrentLanguageCode()
    }
}
