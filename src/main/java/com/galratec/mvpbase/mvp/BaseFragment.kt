/*
 * Base fragment for the MVP layer. Unless it reports itself as a dialog, its layout goes into a
 * shared wrapper whose header can hold a custom action bar, which may overlap the content. The
 * presenter is attached as the view is created and detached with the view, and its onDestroy hook
 * runs when the fragment is destroyed. Once the view exists, the fragment sets up its helpers,
 * runs the init hooks and sizes a status bar spacer. Dialogs and full-screen loading go to the
 * hosting BaseActivity.
 */
package com.galratec.mvpbase.mvp

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.galratec.mvpbase.R
import com.galratec.mvpbase.mvp.utils.SystemUtils
import com.galratec.mvpbase.mvp.utils.permission.PermissionUtil

/**
 * A simple [Fragment] subclass.
 */
abstract class BaseFragment<V: BaseView, P: BasePresenter<V>> : Fragment(), BaseView{
    abstract fun getLayoutId(): Int
    abstract fun setPresenter(presenter: P?)
    abstract fun getPresenter(): P?

    abstract fun isActionBarOverlap(): Boolean
    abstract fun ignoreStatusBarState(): Boolean
    abstract fun initViews()
    abstract fun initActions()
    abstract fun initData(argument: Bundle?)

    abstract fun isShowStatusBar(): Boolean
    abstract fun isShowActionBar(): Boolean
    abstract fun getActionBarView(): View?

    protected var navController: NavController? = null

    protected var baseActionBar: View? = null
    protected var permissionUtils: PermissionUtil? = null

    /**
     * Returning true skips the wrapper, so no header or action bar is added.
     */
    open fun isDialog(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Attached here and detached in onDestroyView, so each attach and detach pair follows the
        // view lifecycle.
        attachPresenter()
        return if (isDialog())
        {
            inflater.inflate(getLayoutId(), container, false)
        } else {
            configActionBar(inflater, container)
        }
    }

    private fun configActionBar(inflater: LayoutInflater,
                                container: ViewGroup?) : View {
        val baseView =
            inflater.inflate(R.layout.fragment_base, container, false)
        // attachToRoot is true, so the subclass layout is added into contentContainer and the
        // wrapper itself is what gets returned.
        inflater.inflate(
            getLayoutId(),
            baseView.findViewById(R.id.contentContainer),
            true
        )

        // Header views take the full width and only the height they need.
        val viewLayoutParam =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

        getActionBarView()?.let {
            baseActionBar = it
            baseView.findViewById<FrameLayout>(R.id.headerContainer)
                .addView(it, viewLayoutParam)
        }

        if (isActionBarOverlap()) {
            val param =
                baseView.findViewById<FrameLayout>(R.id.contentContainer).layoutParams
            // Removing BELOW lets the content start at the top of the wrapper, under the header;
            // for other parent layout types nothing changes.
            if (param is RelativeLayout.LayoutParams) {
                param.apply {
                    removeRule(RelativeLayout.BELOW)
                }
            }
        }

        return baseView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Left null when the fragment has no activity at this point.
        activity?.let {
            permissionUtils = PermissionUtil(it)
        }

        try {
            // findNavController throws when the fragment is not inside a navigation host, and
            // navController then stays null.
            navController = NavHostFragment.findNavController(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // The hooks run after the helpers exist; initData gets the fragment arguments, which may
        // be null.
        initViews()
        initActions()
        initData(arguments)

        val context = view.context
        if (isShowStatusBar()) {
            // Padding applies only on devices without a notch and when the subclass does not opt
            // out; the spacer view is optional.
            if (!SystemUtils.checkDeviceHasNotch(context) &&
                (!ignoreStatusBarState())) {
                // get space status view(if exists)
                // if not banner or banner height is not full wrap
                val spaceStatusBar = this.requireView().findViewById<View>(R.id.spaceStatusBar)
                spaceStatusBar?.let {sv ->
                    sv.layoutParams.height = SystemUtils.getStatusBarHeight(context)
                    sv.requestLayout()
                }
            }
        }
    }

    override fun onDestroyView() {
        detachPresenter()
        super.onDestroyView()
    }

    private fun attachPresenter() {
        getPresenter()?.attachView(this as V)
    }

    private fun detachPresenter() {
        getPresenter()?.detachView()
    }

    override fun showAlertDialog(
        title: String?,
        message: String?,
        buttonName: String,
        cb: (() -> Unit)?
    ): Dialog? {
        (activity as? BaseActivity<*, *>)?.let {
            // Returns null when the host is not a BaseActivity.
            return it.showAlertDialog(title, message, buttonName, cb)
        }
        return null
    }

    override fun showAskingDialog(
        title: String?,
        message: String?,
        cancelable: Boolean,
        positionName: String,
        negativeName: String,
        cbPositive: (() -> Unit)?,
        cbNegative: (() -> Unit)?
    ): Dialog? {
        (activity as? BaseActivity<*, *>)?.let {
            return it.showAskingDialog(title, message, cancelable, positionName, negativeName, cbPositive, cbNegative)
        }
        return null
    }

    /*
        Show loading progress
        @param show Boolean True for show loading, False for hide loading
     */
    override fun showLoading(show: Boolean) {
        // Toggles an overlay inside the layout, and does nothing when the view is gone or has no
        // loadingContainer.
        val layout = view?.findViewById<FrameLayout>(R.id.loadingContainer)
        layout?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /*
        Show full screen loading progress
        @param show Boolean True for show loading, False for hide loading
     */
    override fun showFullScreenLoading(show: Boolean) {
        (activity as? BaseActivity<*, *>)?.apply {
            // Uses the activity's spinner dialog instead of the overlay inside the layout.
            showLoading(show)
        }
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    override fun onDestroy() {
        getPresenter()?.onDestroy()
        super.onDestroy()
    }
}
