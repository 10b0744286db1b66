/*
 * Base for the app's MVP screens. On creation it builds a Dagger screen component from the
 * application's app component and stores it in screenComponent. It then hands the component to the
 * subclass through injecting, lets the base activity run its creation, and translates every
 * TranslatedTextView under the content root using the injected locationHelper. Back presses pop
 * the fragment back stack before leaving the activity, and command errors are shown as alert
 * dialogs. A locale change relaunches the app from the splash screen in a fresh task.
 */
package com.fenrovex.typef.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.di.component.DaggerScreenComponent
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.di.module.RepositoriesModule
import com.fenrovex.typef.di.module.ScreenModule
import com.fenrovex.typef.fa.AnalyticsManager
import com.fenrovex.typef.repositories.entities.getCameraDeviceError
import com.fenrovex.typef.repositories.entities.getMessageIDError
import com.fenrovex.typef.repositories.entities.isCameraDeviceError
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.splash.SplashActivity
import com.galratec.language_localization.TranslatedTextView
import com.galratec.language_localization.getTranslatedText
import com.galratec.language_localization.translatedText
import com.galratec.mvpbase.mvp.BaseActivity
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView
import com.galratec.mvpbase.mvp.utils.SystemUtils
import com.galratec.mvpbase.mvp.utils.getAllChildViews
import java.util.Locale
import javax.inject.Inject

/**
 * This is the base activity class for all the activities of the application.
 *
 */
abstract class CanonBaseActivity<V : BaseView, P : BasePresenter<V>>(
) : BaseActivity<V, P>(), BaseView {

    /**
     * Captured in onCreate so that onConfigurationChanged can compare the new locale against it.
     */
    private var currentLocale: Locale? = null
    /**
     * Prevents a second component build if onCreate runs again on this instance; it is not saved
     * in the bundle, so a recreated activity injects again.
     */
    private var injected = false
    /** Component used to inject the dependencies of this screen. **/
    var screenComponent: ScreenComponent? = null
        private set

    /** Field Analytics. **/
    protected val analyticsManager by lazy {
        AnalyticsManager.getInstances()
    }

    @Inject
    lateinit var locationHelper: ICanonLocationHelper

    abstract fun injecting(component: ScreenComponent)

    override fun onCreate(savedInstanceState: Bundle?) {
        currentLocale = Locale.getDefault()
        // The status bar is made translucent only when SystemUtils reports no notch.
        if (!SystemUtils.checkDeviceHasNotch(this)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (!injected) {
            // screenComponent is assigned before injecting runs, so it is already non-null inside
            // the subclass's injecting.
            val component = this.initComponentAndInjecting()
            screenComponent = component
            this.injecting(component)
            injected = true
        }
        super.onCreate(savedInstanceState)

        // Only views attached under the content root at this moment are translated; views added
        // later are not visited by this pass.
        val mainView: View? = this.findViewById(android.R.id.content)
        mainView?.let {
            applyAllTranslatedTextView(it)
        }
    }

    /**
     * Depth-first walk: a ViewGroup is recursed into and only non-group TranslatedTextViews are
     * translated; a null view matches neither branch and does nothing.
     */
    private fun applyAllTranslatedTextView(parentView: View?) {
        if (parentView is ViewGroup) {
            parentView.getAllChildViews().forEach {
                applyAllTranslatedTextView(it)
            }
        } else if (parentView is TranslatedTextView) {
            parentView.translatedText(locationHelper)
        }
    }

    /** Get other module components. **/
    private fun initComponentAndInjecting(): ScreenComponent {
        // Each call builds a new component from this activity's screen module, a fresh
        // repositories module and the application's shared app component.
        return DaggerScreenComponent
                .builder()
                .screenModule(ScreenModule(this))
                .repositoriesModule(RepositoriesModule())
                .appComponent(CanonApplication.instance.appComponent)
                .build()
    }

    /**
     * Back key of device. If no fragment is in the back stack, execute onBackPressed().
     */
    override fun onBackPressed() {
        // With three entries, count is 3 and only the entry at index 2 is popped; with none, the
        // default back handling runs.
        val count = supportFragmentManager.backStackEntryCount
        if (count == 0) {
            super.onBackPressed()
        } else {
            // Pops only the top entry, by its own id (popBackStack takes an entry's id, not its index).
            supportFragmentManager.popBackStack(supportFragmentManager.getBackStackEntryAt(count - 1).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun showCommandError(error: Throwable) {
        // Camera device errors become, for example, "Error MSG_ID 5, ERROR_CODE 12(NAME)", with
        // ASCII digits under Locale.ENGLISH; other errors use their message, or an empty string
        // when it is null.
        val errorMessage = when (error.isCameraDeviceError()) {
            true -> {
                val errorInfo = error.getCameraDeviceError()
                String.format(
                        Locale.ENGLISH, "Error MSG_ID %d, ERROR_CODE %d(%s)",
                        error.getMessageIDError(), errorInfo.code, errorInfo.name
                )
            }
            else -> error.message ?: ""
        }

        this.showAlertDialog(message = errorMessage)
    }

    /**
     * Only a locale difference leads to a restart; other configuration changes go to the
     * superclass alone.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Restart the application when the system locale changed
        if (newConfig.locale != currentLocale) {
            onActivityIsDestroyedAndRestartApplication()
        }
    }

    /**
     * Restart from the home screen in a new task.
     */
    protected fun onActivityIsDestroyedAndRestart() {
        // NEW_TASK with CLEAR_TASK leaves the home screen as the only activity in a new task.
        val intent = Intent(this, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Restart application from the splash screen in a new task.
     */
    protected fun onActivityIsDestroyedAndRestartApplication() {
        // Uses the same flags as the home restart, but starts at the splash screen; the
        // locale-change path uses this one.
        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    override fun getTranslatedString(stringId: Int): String {
        // Asks the localization helper for the text; when it returns null, the app's own string
        // resource for the same id is used.
        return getTranslatedText(resources, locationHelper, stringId) ?: resources.getString(stringId)
    }
}
