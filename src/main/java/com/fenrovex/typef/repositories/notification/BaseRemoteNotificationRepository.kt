/*
 * Holds the remote-notification behaviour shared by concrete repositories. getNotifications builds
 * a topic string from the location helper and combines it with page, per-page and time values from
 * open hooks that subclasses may override, then passes them all to the networking service. The
 * hardware-tracking topic is stored in and read from one private SharedPreferences file under one
 * key, so the save and get methods must keep the same file name and key. Topic subscription is
 * left to subclasses.
 */
package com.fenrovex.typef.repositories.notification

import android.content.Context
import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.di.ApplicationContext
import com.fenrovex.typef.networking.NetworkingService
import com.fenrovex.typef.repositories.entities.NotificationGroupEntity
import io.reactivex.Single
import java.util.Locale

abstract class BaseRemoteNotificationRepository(
    private val networkingService: NetworkingService,
    private val canonLocationHelper: ICanonLocationHelper,
    @ApplicationContext val context: Context
) : INotificationRepository {

    /**
     * With the default hooks, the request asks for Int.MAX_VALUE items per page with empty page
     * and time values. The last argument is always 1.
     */
    override fun getNotifications(): Single<NotificationGroupEntity> =
        networkingService.getNotifications(
            getTopicNotificationQuery(),
            getPageNotificationQuery(),
            getPerPageNotificationQuery(),
            getTimeNotificationQuery(),
            1
        )

    override fun saveTopicHardwareTracking(topic: String) {
        // commit writes synchronously on the calling thread, so the topic can be read back as soon
        // as this returns.
        context.getSharedPreferences("com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS", Context.MODE_PRIVATE).edit().run {
            this.putString("KEY_TOPIC_HARDWARE_TRACKING_INFO", topic)
            this.commit()
        }
    }

    /**
     * Returns an empty string when nothing has been saved, and the elvis operator also maps a null
     * from the preferences to an empty string.
     */
    override fun getTopicHardwareTracking(): String =
        context.getSharedPreferences("com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS", Context.MODE_PRIVATE)
            ?.getString("KEY_TOPIC_HARDWARE_TRACKING_INFO", "") ?: ""

    /**
     * Builds the topic query from region, country, OS (Android) and current language.
     */
    private fun getTopicNotificationQuery(): String = String.format(
        Locale.ENGLISH,
        "region-%s,country-%s,os-%s,language-%s",
        canonLocationHelper.getRegion().code,
        canonLocationHelper.getCountryCode(),
        "Android",
        canonLocationHelper.getCurrentLanguageCode()
    )

    /**
     * Subclasses may override this together with the page and time hooks to page results; the base
     * request effectively asks for everything at once.
     */
    open fun getPerPageNotificationQuery(): Int = Int.MAX_VALUE

    open fun getTimeNotificationQuery(): String = ""

    open fun getPageNotificationQuery(): String = ""
}
