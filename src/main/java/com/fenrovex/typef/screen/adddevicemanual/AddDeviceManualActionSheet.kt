/*
 * Runs a sheet where the user types a serial number to add a device by hand, forwarding edits and
 * button taps to the presenter and reacting to its View callbacks. Each edit goes to
 * checkPatternSerialNumberInput, whose verdict returns through showStatusConfirmButton. The
 * confirm button sends the trimmed text to connectSimpleAP, and progress, success and error
 * callbacks follow. The isKeyboardShown flag lets an outside tap hide the keyboard first. Any
 * screen or navigation that follows closing is set in onAnimationEnd before dismissActionSheet
 * runs, so it starts only after the close animation.
 */
package com.fenrovex.typef.screen.adddevicemanual

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.BaseActionSheet
import com.fenrovex.typef.common.view.progress.ProgressWithCancelDialog
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.screen.addtutorial.AddDeviceTutorialScreenDirections
import com.fenrovex.typef.screen.bledevices.BLEDevicesActionSheet
import com.galratec.mvpbase.mvp.utils.hideSoftKeyboard
import com.galratec.mvpbase.mvp.utils.showSoftKeyboard
import kotlinx.android.synthetic.main.add_device_manual_action_sheet.*
import javax.inject.Inject

class AddDeviceManualActionSheet: BaseActionSheet<AddDeviceManualContract.View, AddDeviceManualPresenter>(), AddDeviceManualContract.View {
    private var presenter: AddDeviceManualPresenter? = null
    override fun getPresenter() = presenter
    @Inject
    override fun setPresenter(presenter: AddDeviceManualPresenter?) { this.presenter = presenter }
    private var progressDialog: ProgressWithCancelDialog? = null
    /**
     * Starts true because initViews opens the keyboard; it is cleared wherever this class hides
     * the keyboard and set again when the field is tapped.
     */
    private var isKeyboardShown = true

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.add_device_manual_action_sheet
    }

    override fun initData(argument: Bundle?) {

    }

    override fun initViews() {
        bottomFirstButtonText = getTranslatedString(R.string.actionSheetEnterManuallyButtonLeft)
        bottomFirstButtonBackground = R.drawable.action_sheet_select_device_cancel_bottom
        bottomSecondButtonText = getTranslatedString(R.string.actionSheetEnterManuallyButtonRight)
        // Confirm starts disabled, with the same background as the cancel button, until
        // showStatusConfirmButton enables it.
        bottomSecondButtonEnable = false
        bottomSecondButtonBackground = R.drawable.action_sheet_select_device_cancel_bottom
        bottomSecondButtonVisibility = android.view.View.VISIBLE
        edtNameDevice.hint = getTranslatedString(R.string.actionSheetBLEDevicesEnterManuallyItem)
        edtNameDevice?.requestFocus()
        showSoftKeyboard(this)
        cancelableClickOutside = true
        //Check permission
        permissionUtils?.request(Manifest.permission.ACCESS_COARSE_LOCATION) { _, _ ->
            presenter?.startDiscoveryDevices()
        }
    }

    /**
     * Returns true only when the keyboard flag was set, and that call also hides the keyboard and
     * clears the flag, so two outside taps in a row give true and then false.
     */
    override fun onClickOutside(): Boolean {
        return if (isKeyboardShown) {
            isKeyboardShown = false
            hideSoftKeyboard()
            true
        } else {
            false
        }
    }

    override fun initActions() {
        edtNameDevice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every change, including the clear button's, so the confirm state always
                // follows the current text.
                presenter?.checkPatternSerialNumberInput(s.toString())
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
        })
        clearNameDeviceBtn.setOnClickListener {
            edtNameDevice.text.clear()
        }
        // Re-arms the flag so the next outside tap hides the keyboard again.
        edtNameDevice.setOnClickListener {
            isKeyboardShown = true
        }
        // The callback is set before dismissing so BLEDevicesActionSheet opens only once this
        // sheet's close animation ends.
        onClickBottomFirstButton = {
            hideSoftKeyboard()
            isKeyboardShown = false
            onAnimationEnd = {
                BLEDevicesActionSheet().show(activity)
            }
            dismissActionSheet()
        }
        // Input is trimmed before connecting, so "  AB12 " is sent as "AB12".
        onClickBottomSecondButton = {
            hideSoftKeyboard()
            isKeyboardShown = false
            presenter?.connectSimpleAP(edtNameDevice.text.toString().trim())
        }
    }

    override fun isShowStatusBar(): Boolean {
        return true
    }

    /**
     * Disabling restores the same background initViews set, so the button looks as it did when the
     * sheet opened.
     */
    override fun showStatusConfirmButton(isEnable: Boolean) {
        bottomSecondButtonEnable = isEnable
        if (isEnable) {
            bottomSecondButtonBackground = R.drawable.action_sheet_button_bottom_selector
        } else {
            bottomSecondButtonBackground = R.drawable.action_sheet_select_device_cancel_bottom
        }
    }

    override fun dismissActionSheet() {
        close()
    }

    /**
     * Touches on the window are blocked before the sheet closes and unblocked inside
     * onAnimationEnd, so nothing can be tapped during the close animation. An existing device gets
     * the already-added dialog; a new one is logged, checked against the device limit and sent
     * home.
     */
    override fun backToHomeWithConnectSuccess(isExistDevice: Boolean) {
        onAnimationEnd = {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            if (isExistDevice) {
                showAddDeviceAddedAlreadyDialog()
            } else {
                //Log the manual add event
                fireBaseAnalyticsManager.logActionFA(ScreenLogFA.ACTION_ADD_DEVICE_MANUAL, ScreenLogFA.CATEGORY_ADD_DEVICE)
                //Check max device is added
                homeActivity?.presenter?.checkMaxDeviceIsAdded()
                //Back to home
                navigateSafety(AddDeviceTutorialScreenDirections.actionAddDeviceTutorialScreenToHomeScreen().apply {
                    // Differs from the value 2 used when the device was already added.
                    startSelectDeviceMode = 3
                })
            }
        }
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        dismissActionSheet()
    }

    /**
     * Each show creates a new dialog and replaces the stored one, so a hide closes only the
     * latest; its cancel button forwards to cancelConnectRequest.
     */
    override fun showConnectingProgress(show: Boolean) {
        if (show) {
            progressDialog = ProgressWithCancelDialog().also { it.show(activity)}
            progressDialog?.clickCancelProgressDialog = {
                presenter?.cancelConnectRequest()
            }
        } else {
            progressDialog?.close()
        }
    }

    override val launchedScreen: ScreenLogFA get() {
        return ScreenLogFA.ADD_DEVICE_MANUAL_VIEW
    }

    override fun showAddDeviceAddedAlreadyDialog() {
        //Show alert dialog
        showAlertDialog(
            getTranslatedString(R.string.addDeviceBLESelectionViewAddReadyTitle),
            getTranslatedString(R.string.addDeviceBLESelectionViewAddReadyMessage),
            getTranslatedString(R.string.addDeviceBLESelectionViewAddReadyBottomButton),
        ) {
            // The dialog's button leads to the same home destination as a new add, but with mode
            // 2.
            navigateSafety(AddDeviceTutorialScreenDirections.actionAddDeviceTutorialScreenToHomeScreen().apply {
                startSelectDeviceMode = 2
            })
        }
    }

    /**
     * The BLE error also closes the sheet, while the Wi-Fi error below leaves it open with the
     * typed serial number still in place.
     */
    override fun showConnectBLEErrorDialog() {
        showAlertDialog(
            getTranslatedString(R.string.commandErrorCannotConnectBLETitle),
            getTranslatedString(R.string.commandErrorCannotConnectBLEMessage),
            getTranslatedString(R.string.commandErrorCannotConnectBLEBottomButton),
        )
        dismissActionSheet()
    }

    override fun showConnectWifiErrorDialog() {
        showAlertDialog(
            getTranslatedString(R.string.commandErrorCannotConnectWifiTitle),
            getTranslatedString(R.string.commandErrorCannotConnectWifiMessage),
            getTranslatedString(R.string.commandErrorCannotConnectWifiBottomButton),
        )
    }
}
