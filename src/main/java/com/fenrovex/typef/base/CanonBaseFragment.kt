/*
 * Base fragment for the app's screens: when its view is created it injects dependencies once, sets
 * the window's fullscreen flag, translates text views through the activity's location helper and
 * starts the loadDataDelay timing. Navigation helpers act only when the nav controller's current
 * destination can handle the request, so calls made from a screen that is no longer current do
 * nothing. Click handlers go through safetyClickListener, whose listeners are cleared when the
 * view is destroyed. Command errors are turned into alert text, with an MSG_ID/ERROR_CODE message
 * for camera device errors.
 */
package com.fenrovex.typef.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.navigation.NavDirections
import androidx.navigation.fragment.FragmentNavigator
import com.fenrovex.typef.R
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.common.utils.DelayUpdateUI
import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.common.utils.SystemUtils
import com.fenrovex.typef.common.utils.navigateSafety
import com.fenrovex.typef.common.view.SimpleTextActionBar
import com.fenrovex.typef.di.component.DaggerScreenComponent
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.di.module.RepositoriesModule
import com.fenrovex.typef.di.module.ScreenModule
import com.fenrovex.typef.fa.AnalyticsManager
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.repositories.entities.getCameraDeviceError
import com.fenrovex.typef.repositories.entities.getMessageIDError
import com.fenrovex.typef.repositories.entities.isCameraDeviceError
import com.fenrovex.typef.screen.HomeActivity
import com.galratec.language_localization.getTranslatedText
import com.galratec.language_localization.translatedText
import com.galratec.language_localization.TranslatedView
import com.galratec.mvpbase.mvp.BaseFragment
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView
import com.galratec.mvpbase.mvp.utils.SafetyClickListener
import com.galratec.mvpbase.mvp.utils.getAllChildViews
import com.galratec.mvpbase.mvp.utils.removeFromParent
import java.util.Locale

abstract class CanonBaseFragment<V : BaseView, P : BasePresenter<V>> : BaseFragment<V, P>(), BaseView {

    /**
     * Set once injection has run and kept for the fragment instance, so recreating the view (for
     * example when coming back from the back stack) does not inject again.
     */
    private var injected = false
    /**
     * Lazy caches its first result, so if it is first read while the fragment is detached it stays
     * null.
     */
    protected val homeActivity by lazy { activity as? HomeActivity }
    protected val loadDataDelay = DelayUpdateUI()
    protected var mediaDownloading: Boolean = false

    val fireBaseAnalyticsManager: AnalyticsManager by lazy { AnalyticsManager.getInstances() }

    abstract fun injecting(component: ScreenComponent?)

    protected open val safetyClickListener: SafetyClickListener = SafetyClickListener()

    /**
     * Null when the fragment is detached or its activity is not a CanonBaseActivity; text
     * translation then falls back to plain resources.
     */
    protected val locationHelper: ICanonLocationHelper?
        get() = (activity as? CanonBaseActivity<*, *>)?.locationHelper

    protected val orientation: Int
        get() = SystemUtils.getOrientation(context)

    open val launchedScreen: ScreenLogFA?
        get() = null

    fun isMediaDownloading(): Boolean {
        return mediaDownloading
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screens with no launchedScreen log nothing, because the default is null.
        launchedScreen?.let {
            fireBaseAnalyticsManager.logScreenFA(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!injected) {
            // If the fragment has no activity the component is null, injecting(null) is still
            // called and the flag is still set.
            injecting(initComponentAndInjecting())
            injected = true
        }
        // Runs on every view creation, so each screen sets the window's fullscreen state again
        // when it appears.
        handleFullScreen()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Only the right-to-left slide-in gets the custom listener; every other animation uses the
        // default handling.
        if (nextAnim == R.anim.slide_in_right_to_left) {
            val anim = AnimationUtils.loadAnimation(context, nextAnim)
            anim.setAnimationListener(object : Animation.AnimationListener {
                private var startZ: Float = 0f
                override fun onAnimationStart(animation: Animation) {
                    view?.also {
                        startZ = ViewCompat.getTranslationZ(it)
                        // Raising translation Z to 10 makes the incoming view draw above its
                        // siblings while it slides in.
                        ViewCompat.setTranslationZ(it, 10f)
                    }
                }

                override fun onAnimationEnd(animation: Animation) {
                    view?.let {
                        // The old Z is restored 100 ms after the animation ends.
                        it.postDelayed({ ViewCompat.setTranslationZ(it, startZ) }, 100)
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            return anim
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun isShowActionBar(): Boolean {
        return false
    }

    override fun isActionBarOverlap(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Translates the view tree before super runs, so super and subclasses see the translated
        // text.
        applyAllTranslatedTextView(view)
        // Sets loadDataDelay's minimum time from the screen-change animation duration and its
        // start time from now.
        loadDataDelay.setMinDelayTime(resources.getInteger(R.integer.time_animation_change_screen))
        loadDataDelay.setStartTime(System.currentTimeMillis())
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getActionBarView(): View? {
        // When an action bar is wanted, any existing baseActionBar is detached from its parent and
        // reused; otherwise a new SimpleTextActionBar is built. With the default isShowActionBar
        // of false this returns null.
        val actionBar = (if (isShowActionBar()) (baseActionBar?.removeFromParent() ?: SimpleTextActionBar(requireContext())) else null)
        return actionBar
    }

    private fun applyAllTranslatedTextView(parentView: View) {
        if (parentView is ViewGroup) {
            // Recurses into every child, so only leaf views are translated; a ViewGroup that is
            // itself a TranslatedView is not.
            parentView.getAllChildViews().forEach { applyAllTranslatedTextView(it) }
        } else {
            val helper = locationHelper
            if (helper != null && parentView is TranslatedView) {
                parentView.translatedText(helper)
            }
        }
    }

    /**
     * Function to check explicitly status of show status bar
     */
    override fun ignoreStatusBarState(): Boolean {
        return false
    }

    override fun getTranslatedString(@StringRes stringId: Int): String {
        return try {
            locationHelper?.let {
                // With a location helper the translated text is used; without one the plain
                // resource string is returned.
                getTranslatedText(resources, it, stringId)
            } ?: resources.getString(stringId)
        } catch (ignore: Exception) {
            ""
        }
    }

    private fun initComponentAndInjecting(): ScreenComponent? {
        return activity?.let {
            // Reuses the activity's shared component; other activities get a new component built
            // from the application component.
            if (it is CanonBaseActivity<*, *>) it.screenComponent
            else
                DaggerScreenComponent.builder()
                    .screenModule(ScreenModule(it))
                    .repositoriesModule(RepositoriesModule())
                    .appComponent(CanonApplication.instance.appComponent)
                    .build()
        }
    }

    private fun handleFullScreen() {
        if (!ignoreStatusBarState()) {
            // Clearing first and then adding only when the status bar is hidden keeps one screen's
            // fullscreen choice from carrying over to the next.
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            if (!isShowStatusBar()) {
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    override fun showCommandError(error: Throwable) {
        val errorMsg = if (error.isCameraDeviceError()) {
            // Locale.ENGLISH fixes the digit format whatever the device locale; for example it
            // gives "Error MSG_ID 3, ERROR_CODE 7(NAME)".
            String.format(
                Locale.ENGLISH,
                "Error MSG_ID %d, ERROR_CODE %d(%s)",
                error.getMessageIDError(),
                error.getCameraDeviceError().code,
                error.getCameraDeviceError().name

            )
        } else {
            error.message ?: ""
        }
        showAlertDialog(message = errorMsg)
    }

    protected fun popBackStackSafety() {
        val className = javaClass.name
        (navController?.currentDestination as? FragmentNavigator.Destination)?.let {
            // Pops only when this fragment's class is the current destination, so a call made
            // after the user has already left does not pop another screen.
            if (className == it.className) {
                // Inclusive pop: removes this destination as well as everything above it.
                navController?.popBackStack(it.id, true)
            }
        }
    }

    protected fun popBackToSafety(@IdRes desId: Int) {
        // Non-inclusive pop, skipped when desId is already current, so the target destination
        // stays on top.
        if (navController?.currentDestination?.id != desId) {
            navController?.popBackStack(desId, false)
        }
    }

    protected fun navigateSafety(@IdRes actionId: Int) {
        // Navigates only if the current destination can resolve actionId; otherwise the call is
        // ignored.
        navController?.currentDestination?.getAction(actionId)?.let {
            navController?.navigateSafety(actionId)
        }
    }

    protected fun navigateSafety(direction: NavDirections) {
        val currentDes = navController?.currentDestination?.id
        // Navigates only when the current destination is a graph node that can resolve the
        // action.
        val targetDes = navController?.graph?.firstOrNull {
            it.id == currentDes && it.getAction(direction.actionId) != null
        }?.id
        if (targetDes != null && targetDes == currentDes) {
            navController?.navigateSafety(direction)
        }
    }

    protected fun setSafetyClickListener(view: View, onClick: (View) -> Unit) {
        safetyClickListener.setViewClickListener(view, onClick)
    }

    override fun onDestroyView() {
        // Listeners are cleared before super, while the views are still attached.
        safetyClickListener.cleanListeners()
        super.onDestroyView()
    }
}
