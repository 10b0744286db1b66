/*
 * Fetches the grouped notification payload from the remote repository and flattens it into view
 * models. Each notification in the group contributes one entry per message it carries, and all of
 * them share the parent's sent time and image URL. The sent time string is parsed with the fixed
 * pattern yyyy-MM-dd HH:mm:ss, and every entity starts with two trailing false flags.
 */
package com.fenrovex.typef.repositories.notification.usecase

import com.fenrovex.typef.common.utils.TimeUtils
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.entities.NotificationEntity
import com.fenrovex.typef.repositories.entities.NotificationGroupEntity
import com.fenrovex.typef.repositories.notification.INotificationRepository
import com.fenrovex.typef.screen.notification.model.NotificationModel
import io.reactivex.Single
import javax.inject.Inject

class GetNotificationsUseCase @Inject constructor(
    @RealRepo private val notificationRepository: INotificationRepository
) {
    fun getNotifications(): Single<List<NotificationModel>> {
        return notificationRepository.getNotifications().map {
            convertToNotificationModel(it)
        }
    }

    private fun convertToNotificationModel(notificationGroupEntity: NotificationGroupEntity)
            : List<NotificationModel> {
        // Example: two notifications carrying three and one messages yield four models, in group
        // order and then message order. A notification with no messages yields nothing.
        return notificationGroupEntity.data
            .asSequence()
            .flatMap { notification ->
                return@flatMap notification.notifyMessageEntities
                    .asSequence()
                    .map {
                        // The parent's sentAt string is parsed again for each of its messages. The
                        // two positional false values fill the constructor's last two parameters
                        // by position.
                        NotificationEntity(
                            notificationId = it.notificationId,
                            sentAt = TimeUtils.convertStringToDate(
                                notification.sentAt, "yyyy-MM-dd HH:mm:ss"
                            ),
                            imageUrl = notification.imageUrl,
                            title = it.title,
                            languageCode = it.languageCode,
                            description = it.description,
                            optionLink = it.optionLink,
                            false,
                            false
                        )
                    }

            }
            .toList()
            .map {
                // This conversion runs on the plain list produced by toList, after the whole
                // sequence has been evaluated.
                NotificationModel.convertEntityToViewData(it)
            }
    }
}
