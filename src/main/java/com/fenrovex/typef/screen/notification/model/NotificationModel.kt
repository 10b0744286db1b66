/*
 * Holds one notification's display data and converts it to and from the local database entity, and
 * from the repository entity. Conversions into the model replace a null id with 0, null strings
 * with empty strings and null flags with false. createdDate is copied from sentAt or createdDate
 * with no fallback. Conversion to the local entity copies every field as it is.
 */
package com.fenrovex.typef.screen.notification.model

import com.fenrovex.typef.db.entity.NotificationLocalEntity
import com.fenrovex.typef.repositories.entities.NotificationEntity
import java.util.Date

/**
 * Every field is a var, so callers can change flags such as isReceived or isDeleted after
 * construction. Only notificationId has no default, and the default createdDate is the moment the
 * object is built.
 */
class NotificationModel(
    var notificationId: Int,
    var createdDate: Date = Date(),
    var imageUrl: String = "",
    var title: String = "",
    var languageCode: String = "",
    var message: String = "",
    var url: String = "",
    var isReceived: Boolean = false,
    var isDeleted: Boolean = false
) {
    /**
     * The converters keep no state. A null notificationId becomes 0, so two entities that both
     * lack an id both map to notificationId 0. A round trip from local entity to model and back
     * keeps each value, except that nulls come back as their defaults. The repository converter
     * maps description to message and optionLink to url.
     */
    companion object {

        /*
        * convert NotificationModel be NotificationLocalEntity
        * */
        fun convertNotificationModelToNotificationLocalEntity(notificationModel: NotificationModel) =
            NotificationLocalEntity(
                notificationId = notificationModel.notificationId,
                createdDate = notificationModel.createdDate,
                imageUrl = notificationModel.imageUrl,
                title = notificationModel.title,
                languageCode = notificationModel.languageCode,
                message = notificationModel.message,
                url = notificationModel.url,
                isReceived = notificationModel.isReceived,
                isDeleted = notificationModel.isDeleted
            )

        /*
        * convert NotificationEntity be NotificationModel
        * */
        fun convertEntityToViewData(notificationEntity: NotificationEntity) =
            NotificationModel(
                notificationId = notificationEntity.notificationId ?: 0,
                createdDate = notificationEntity.sentAt,
                imageUrl = notificationEntity.imageUrl ?: "",
                title = notificationEntity.title ?: "",
                languageCode = notificationEntity.languageCode ?: "",
                message = notificationEntity.description ?: "",
                url = notificationEntity.optionLink ?: "",
                isReceived = notificationEntity.isReceived ?: false,
                isDeleted = notificationEntity.isDeleted ?: false
            )

        /*
        * convert NotificationLocalEntity be NotificationModel
        * */
        fun convertNotificationDBEntityToNotificationModel(notificationLocalEntity: NotificationLocalEntity) =
            NotificationModel(
                notificationId = notificationLocalEntity.notificationId ?: 0,
                createdDate = notificationLocalEntity.createdDate,
                imageUrl = notificationLocalEntity.imageUrl ?: "",
                title = notificationLocalEntity.title ?: "",
                languageCode = notificationLocalEntity.languageCode ?: "",
                message = notificationLocalEntity.message ?: "",
                url = notificationLocalEntity.url ?: "",
                isReceived = notificationLocalEntity.isReceived ?: false,
                isDeleted = notificationLocalEntity.isDeleted ?: false
            )
    }
}
