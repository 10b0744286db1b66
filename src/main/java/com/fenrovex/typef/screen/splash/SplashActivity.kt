/*
 * Shows a region-specific splash image, asks the presenter for startup work, and opens
 * HomeActivity no sooner than three seconds after initData began. initData records the start time
 * and triggers the presenter. moveToHomeActivity, called through the view contract, posts a
 * Runnable on a Handler for the remaining time. That Runnable forwards a non-empty firmware list
 * as intent extras. onPause and onBackPressed cancel the pending Runnable, and onPause also
 * detaches the presenter and finishes the activity. A relaunch from the launcher or a deep link,
 * when this activity is not the task root, finishes immediately on creation.
 */
package com.fenrovex.typef.screen.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseActivity
import com.fenrovex.typef.common.utils.fadeInAnimation
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.repositories.entities.firmware.FirmwareInfoEntity
import com.fenrovex.typef.screen.HomeActivity
import kotlinx.android.synthetic.main.splash_screen.*
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min

class SplashActivity
    : CanonBaseActivity<SplashContract.View, SplashPresenter>(),
        SplashContract.View {

    companion object {
        /**
         * Key under which the firmware list is put into HomeActivity's intent extras.
         */
        const val BUNDLE_FIRMWARE_INFO_LIST = "firmware_info_list"
        /**
         * Minimum time, in milliseconds, from initData to opening HomeActivity.
         */
        private const val MIN_DISPLAY_SPLASH_DURATION = 3000L
        private const val FADE_IN_LOGO_DURATION = 1500L
    }

    private var presenter: SplashPresenter? = null

    // Handler bound to the looper of the thread creating the activity, so the posted Runnable runs
    // on that thread.
    private val startDelayHandler = Handler()

    // Kept so it can be removed before it runs; it resets itself to null once it runs.
    private var startHomeScreenRunnable: Runnable? = null

    // Set in initData; getRemainDelayTime measures elapsed time from it.
    private var startLoadingTime: Long = 0L

    override fun injecting(component: ScreenComponent) {
        component?.inject(this)
    }

    override fun setTheme(resId: Int) {
        super.setTheme(resId)

        // Draw without layout limits and hide the navigation bar
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    override fun getPresenter(): SplashPresenter? {
        return presenter
    }

    @Inject
    override fun setPresenter(presenter: SplashPresenter?) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int = R.layout.splash_screen

    override fun initViews() {
        // Log screen view of Splash screen
        analyticsManager.logScreenFA(ScreenLogFA.SPLASH_VIEW)
    }

    override fun initActions() {
    }

    override fun showFullScreenLoading(show: Boolean) {
        // Do nothing
    }

    override fun showImageSplashScreen(regionCode: String) {
        // Any unrecognized region code falls back to the same image as us_canada.
        when (regionCode) {
            "canada" -> ivSplash.setImageResource(
                R.drawable.splash_launch_background_canada)
            "us_canada" -> ivSplash.setImageResource(
                R.drawable.splash_launch_background_us_canada)
            "exp" -> ivSplash.setImageResource(
                R.drawable.splash_launch_background_exp)
            "jpn" -> ivSplash.setImageResource(
                R.drawable.splash_launch_background_jpn)
            else -> ivSplash.setImageResource(R.drawable.splash_launch_background_us_canada)
        }

        ivSplash.fadeInAnimation(FADE_IN_LOGO_DURATION)
    }

    override fun initData() {

        // For start working notification for CN region
        presenter?.startWorkingNotificationCN()

        // Taken before onScreenLaunched, so the presenter's startup work counts toward the minimum
        // splash time.
        startLoadingTime = System.currentTimeMillis()

        presenter?.onScreenLaunched()

        presenter?.onGetCurrentRegionCode()
    }

    override fun moveToHomeActivity(firmwareInfoList: ArrayList<FirmwareInfoEntity>) {
        val remainDelayTime = getRemainDelayTime()

        startHomeScreenRunnable = Runnable {
            // Clearing the reference first makes removeStartHome a no-op after navigation has
            // started.
            startHomeScreenRunnable = null
            val intent = Intent(this, HomeActivity::class.java)

            // An empty list adds no extras, so HomeActivity then finds no
            // BUNDLE_FIRMWARE_INFO_LIST key.
            if (!firmwareInfoList.isEmpty()) {
                val bundle = Bundle()
                bundle.putParcelableArrayList(
                    BUNDLE_FIRMWARE_INFO_LIST,
                    firmwareInfoList
                )
                intent.putExtras(bundle)
            }
            startActivity(intent)
            // Finishing removes the splash from the back stack, so Back from home doesn't return
            // here.
            finish()
        }

        startDelayHandler.postDelayed(startHomeScreenRunnable!!, remainDelayTime)
    }

    private fun getRemainDelayTime(): Long {
        // If 1200 ms passed, delay is 3000 - 1200 = 1800. If 3500 ms passed, -500 is raised to 0.
        // The min caps the delay at 3000 if passedTime is ever negative.
        val passedTime = System.currentTimeMillis() - startLoadingTime

        val delayTime = MIN_DISPLAY_SPLASH_DURATION - passedTime

        return max(0L, min(MIN_DISPLAY_SPLASH_DURATION, delayTime))
    }

    override fun logUserPropertyFADefine(regionCode: String) {
        analyticsManager.logRegionCodeDefine(regionCode)
    }

    // Leaving the screen cancels navigation and finishes the splash rather than waiting to resume
    // it.
    override fun onPause() {
        removeStartHome()
        getPresenter()?.detachView()
        finish()
        super.onPause()
    }

    override fun onBackPressed() {
        removeStartHome()

        super.onBackPressed()
    }

    /**
     * Remove start home screen action if it still exists
     */
    private fun removeStartHome() {
        startHomeScreenRunnable?.apply {
            startDelayHandler.removeCallbacks(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // In case this activity was started from deeplink or the Launcher
        removeSplashIfAppStarted()

        // Runs even when removeSplashIfAppStarted has just called finish, because finish does not
        // stop onCreate.
        getPresenter()?.clearFileTempFolder()
    }

    /**
     * In case this activity was started from deeplink or the Launcher
     */
    private fun removeSplashIfAppStarted() {

        // In case this activity was started from deeplink or the Launcher
        if (!isTaskRoot) {
            // A MAIN action with the LAUNCHER category, or a VIEW action, on an activity that
            // isn't the task root finishes this splash instead of running it again.
            intent?.apply {
                val startByLauncher = isStartByLauncher()

                val startByDeeplink = isStartByDeepLink()

                if (this.action != null && (startByDeeplink || startByLauncher)) {
                    finish()
                }
            }
        }

    }

    /**
     * Judge app was started from Launcher Icon or not
     */
    private fun isStartByLauncher(): Boolean =
        intent?.hasCategory(Intent.CATEGORY_LAUNCHER) == true && intent?.action == Intent.ACTION_MAIN

    /**
     * Judge app was started from Deep-Link or not
     */
    private fun isStartByDeepLink(): Boolean =
        intent?.action == Intent.ACTION_VIEW
}
