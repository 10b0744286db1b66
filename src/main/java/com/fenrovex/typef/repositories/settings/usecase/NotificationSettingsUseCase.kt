/*
 * Keeps the user's receive-notification flag in the settings repository. On builds where
 * BuildFlavourUtils.isChina() is true, it also calls NotificationMessagingManager so that its
 * resume or stop state follows the saved flag.
 */
package com.fenrovex.typef.repositories.settings.usecase

import android.content.Context
import com.fenrovex.typef.common.utils.BuildFlavourUtils
import com.fenrovex.typef.components.NotificationMessagingManager
import com.fenrovex.typef.di.ApplicationContext
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.settings.ISettingRepository
import io.reactivex.Single
import javax.inject.Inject

class NotificationSettingsUseCase @Inject constructor(
    @RealRepo private val settingsRepository: ISettingRepository,
    @ApplicationContext private val context: Context
) {
    /**
     * The flag is saved first in every flavour; the messaging manager is only called inside the
     * isChina check. Example: on that flavour, isReceive false saves false and then calls
     * stopWorkingNotification.
     */
    fun setNotificationSetting(isReceive: Boolean) {
        settingsRepository.setStatusReceivedNotification(isReceive)
        if (BuildFlavourUtils.isChina()) {
            if (isReceive) {
                NotificationMessagingManager.resumeWorkingNotification(context)
            } else {
                NotificationMessagingManager.stopWorkingNotification(context)
            }
        }
    }

    /**
     * Calls start directly, without reading the saved flag or checking the flavour, so the caller
     * decides when this applies.
     */
    fun startWorkingNotification() {
        NotificationMessagingManager.startWorkingNotification(context)
    }

    fun getNotificationSetting(): Single<Boolean> = settingsRepository.isReceiveNotification()
}
