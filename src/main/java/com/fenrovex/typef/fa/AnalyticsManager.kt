/*
 * Sends screen views, user actions and a region user property to Firebase Analytics through one
 * shared instance. Callers get it from getInstances(), which builds it on the first call. Both log
 * methods take ScreenLogFA entries, so the enum's value strings supply the event names and every
 * item parameter.
 */
package com.fenrovex.typef.fa

import android.content.Context
import android.os.Bundle
import com.fenrovex.typef.CanonApplication
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsManager private constructor(context: Context) : ILogAnalyticsService {
    companion object {
        private var instance: AnalyticsManager? = null
        /**
         * Creates the instance from CanonApplication.instance on the first call and returns that
         * same object on later calls.
         */
        fun getInstances(): AnalyticsManager {
            if (instance == null)
                instance = AnalyticsManager(CanonApplication.instance)
            return instance!!
        }

        fun initAnalytics(context: Context) {
            // No setup needed; the Firebase instance is created lazily by getInstances()
        }
    }

    /**
     * The Firebase handle is fetched once, when the single instance is built, and reused by every
     * call.
     */
    private var fireBaseAnalytics : FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Sets a user property rather than logging an event, so the region code is attached to this
     * user's later events instead of being counted as one.
     */
    fun logRegionCodeDefine(regionCode: String) {
        fireBaseAnalytics.setUserProperty(ScreenLogFA.FIRE_BASE_CONTENT_REGION.value, regionCode)
    }

    /**
     * Copies the one screen string into all four item parameters, so a report can group screens by
     * any of them.
     */
    override fun logScreenFA(screenName: ScreenLogFA) {
        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, screenName.value)
            putString(FirebaseAnalytics.Param.ITEM_NAME, screenName.value)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, screenName.value)
            putString(FirebaseAnalytics.Param.ITEM_CATEGORY, screenName.value)
        }
        fireBaseAnalytics.logEvent(ScreenLogFA.FIRE_BASE_CONTENT_SCREEN.value, params)
    }

    /**
     * Action goes into ID and name, category into content type and item category. For example, a
     * 4160x3120 capture logs CaptureImage4:3_4160x3120Action with CaptureCameraCategory.
     */
    override fun logActionFA(action: ScreenLogFA, category: ScreenLogFA) {
        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, action.value)
            putString(FirebaseAnalytics.Param.ITEM_NAME, action.value)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, category.value)
            putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category.value)
        }
        fireBaseAnalytics.logEvent(ScreenLogFA.FIRE_BASE_CONTENT_EVENT.value, params)
    }

}
