/*
 * A full-screen fragment for picking a capture timer delay, holding both a portrait and a
 * landscape panel and showing whichever matches the orientation. Taps are forwarded to the
 * presenter, which answers through showOptions to mark the selection and through configSuccess or
 * showConfigTimerError to report to listener. The expected order is newInstance with the current
 * mode, then show; initData then has the presenter load the starting mode. Every result path ends
 * by popping the fragment's own back-stack entry.
 */
package com.fenrovex.typef.screen.camera.timer

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.screen.camera.timer.TimerControlCaptureContract.Mode

import javax.inject.Inject

class TimerControlCaptureDialog : CanonBaseFragment<TimerControlCaptureContract.View, TimerControlCapturePresenter>(), TimerControlCaptureContract.View, View.OnClickListener {
    /**
     * Called with true and the saved mode on success, or false and OFF when saving fails, just
     * before the dialog closes.
     */
    var listener: ((Boolean, Mode) -> Unit)? = null
    private var presenter: TimerControlCapturePresenter? = null

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun getPresenter(): TimerControlCapturePresenter? {
        return presenter
    }

    @Inject
    override fun setPresenter(presenter: TimerControlCapturePresenter?) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.timer_control_capture_layout
    }

    override fun initViews() {
        showViewByOrientation(orientation)
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a bundle without the key selects OFF, while a
     * stored value with no matching Mode, such as 7, falls back to the presenter's default load.
     */
    override fun initData(argument: Bundle?) {
        if (argument != null) {
            val timerValue = argument.getInt(TIMER_CONFIG_INIT_PARAM)
            val timerMode: Mode? = Mode.values().find { mode -> mode.value == timerValue }
            if (timerMode != null) {
                presenter?.loadInitData(timerMode)
            } else {
                presenter?.loadInitData()
            }
        } else {
            presenter?.loadInitData()
        }
    }

    /**
     * Both panels stay in the layout, so each control is wired in its portrait and landscape copy
     * and works whichever panel is visible.
     */
    override fun initActions() {
        requireView().findViewById<ImageView>(R.id.btnCancelPortrait).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btnCancelLand).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.btnApplyPortrait).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btnApplyLand).setOnClickListener(this)

        requireView().findViewById<CanonTextView>(R.id.containerOffPortrait).setOnClickListener(this)
        requireView().findViewById<CanonTextView>(R.id.containerOffLand).setOnClickListener(this)

        requireView().findViewById<CanonTextView>(R.id.container3sPortrait).setOnClickListener(this)
        requireView().findViewById<CanonTextView>(R.id.container3sLand).setOnClickListener(this)

        requireView().findViewById<CanonTextView>(R.id.container5sPortrait).setOnClickListener(this)
        requireView().findViewById<CanonTextView>(R.id.container5sLand).setOnClickListener(this)

        requireView().findViewById<CanonTextView>(R.id.container10sPortrait).setOnClickListener(this)
        requireView().findViewById<CanonTextView>(R.id.container10sLand).setOnClickListener(this)
    }

    /**
     * Matches the clicked view against each id's portrait and landscape copies by looking them up
     * again; clicks on any other view are ignored.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<ImageView>(R.id.btnCancelPortrait) || v == requireView().findViewById<ImageView>(R.id.btnCancelLand)) {
            close()
        } else if (v == requireView().findViewById<ImageView>(R.id.btnApplyPortrait) || v == requireView().findViewById<ImageView>(R.id.btnApplyLand)) {
            presenter?.clickSaveTimerOption()
        } else if (v == requireView().findViewById<CanonTextView>(R.id.containerOffPortrait) || v == requireView().findViewById<CanonTextView>(R.id.containerOffLand)) {
            presenter?.selectTimerOption(Mode.OFF)
        } else if (v == requireView().findViewById<CanonTextView>(R.id.container3sPortrait) || v == requireView().findViewById<CanonTextView>(R.id.container3sLand)) {
            presenter?.selectTimerOption(Mode.THREE_SECONDS)
        } else if (v == requireView().findViewById<CanonTextView>(R.id.container5sPortrait) || v == requireView().findViewById<CanonTextView>(R.id.container5sLand)) {
            presenter?.selectTimerOption(Mode.FIVE_SECONDS)
        } else if (v == requireView().findViewById<CanonTextView>(R.id.container10sPortrait) || v == requireView().findViewById<CanonTextView>(R.id.container10sLand)) {
            presenter?.selectTimerOption(Mode.TEN_SECONDS)
        }
    }

    fun show(activity: FragmentActivity?) {
        // A null activity skips the transaction; the fragment is laid over the activity content
        // and put on the back stack under TAG so close can pop exactly this entry.
        activity?.supportFragmentManager?.beginTransaction()?.let { transaction ->
            transaction.setCustomAnimations(R.anim.fade_in, 0, 0, R.anim.fade_out)
            transaction.add(android.R.id.content, this)
            transaction.addToBackStack(TAG)
            transaction.commit()
        }
    }

    /**
     * Keeps the visible panel in step when the activity handles rotation itself and the fragment
     * is not recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        showViewByOrientation(newConfig.orientation)
    }

    override fun isShowStatusBar(): Boolean {
        return false
    }

    /**
     * Any value other than portrait shows the landscape panel, and the hidden panel is made
     * invisible so it keeps its space.
     */
    override fun showViewByOrientation(orientation: Int) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            requireView().findViewById<RelativeLayout>(R.id.timerSettingsPanelPortrait).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.timerSettingsPanelLand).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.timerSettingsPanelLand).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.timerSettingsPanelPortrait).visibility = View.INVISIBLE
        }
    }

    /**
     * Marks the selection in both panels so the same option appears selected after a rotation.
     */
    override fun showOptions(mode: Mode) {
        setTimerMode(requireView().findViewById(R.id.containerOffPortrait),
            requireView().findViewById(R.id.container3sPortrait),
            requireView().findViewById(R.id.container5sPortrait),
            requireView().findViewById(R.id.container10sPortrait), mode)

        setTimerMode(requireView().findViewById(R.id.containerOffLand), requireView().findViewById(R.id.container3sLand),
            requireView().findViewById(R.id.container5sLand), requireView().findViewById(R.id.container10sLand), mode)
    }

    override fun showGetConfigTimerError() {
    }

    override fun showConfigTimerError() {
        listener?.invoke(false, Mode.OFF)
        close()
    }

    override fun configSuccess(mode: Mode) {
        listener?.invoke(true, mode)
        close()
    }

    /**
     * Clears all four options before selecting one, so exactly one stays selected; the when has a
     * branch per Mode, so a new Mode needs its own branch here.
     */
    private fun setTimerMode(viewOff: View, view3Seconds: View, view5Seconds: View, view10Seconds: View, mode: Mode) {
        viewOff.isSelected = false
        view3Seconds.isSelected = false
        view5Seconds.isSelected = false
        view10Seconds.isSelected = false
        val view = when (mode) {
            Mode.OFF -> viewOff
            Mode.THREE_SECONDS -> view3Seconds
            Mode.FIVE_SECONDS -> view5Seconds
            Mode.TEN_SECONDS -> view10Seconds
        }
        view.isSelected = true
    }

    override fun close() {
        // popBackStack after state has been saved raises IllegalStateException, so in that state
        // the dialog stays open.
        if (!isStateSaved()) {
            // The inclusive flag removes the TAG entry itself along with anything added above it.
            fragmentManager?.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    companion object {
        /**
         * The class name doubles as the back-stack entry name shared by show and close.
         */
        private val TAG = TimerControlCaptureDialog::class.java.name
        private const val TIMER_CONFIG_INIT_PARAM = "TIMER_CONFIG_INIT_PARAM"

        /**
         * Stores the mode as its seconds value; THREE_SECONDS is saved as 3 and turned back into
         * THREE_SECONDS by initData.
         */
        fun newInstance(mode: Mode): TimerControlCaptureDialog {
            val dialog = TimerControlCaptureDialog()
            val bundle = Bundle()
            bundle.putInt(TIMER_CONFIG_INIT_PARAM, mode.value)
            dialog.arguments = bundle
            return dialog
        }
    }
}
