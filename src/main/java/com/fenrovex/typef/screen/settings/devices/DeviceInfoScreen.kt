/*
 * Fragment for the device information view: it fills text fields from a HardwareInfoModel, shows
 * or hides a firmware alert icon, and turns each presenter request into a dialog built from
 * translated strings. initData asks the presenter to load data, and clicks on the format text and
 * the firmware row are passed on to the presenter. A single DownloadDialog reference is kept
 * between showLoadingDialog and closeLoadingDialog. A device disconnection is forwarded to the
 * presenter, and the disconnect dialog is withheld while the presenter reports isUpgrading as
 * true.
 */
package com.fenrovex.typef.screen.settings.devices

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonRelateConnectFragment
import com.fenrovex.typef.common.utils.StringFormat
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.common.view.SimpleTextActionBar
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.screen.browsing.viewer.DownloadDialog
import com.fenrovex.typef.screen.models.HardwareInfoModel
import javax.inject.Inject

class DeviceInfoScreen:
    CanonRelateConnectFragment<DeviceInfoContract.View, DeviceInfoPresenter>(),
    DeviceInfoContract.View, View.OnClickListener {

    /**
     * Stays null until the setter below is called, so every presenter call in this class uses a
     * null-safe call and does nothing before then.
     */
    private var presenter: DeviceInfoPresenter? = null
    override fun getPresenter() = presenter
    /**
     * Setter injection: component.inject(this) in injecting calls this setter with the presenter.
     */
    @Inject
    override fun setPresenter(presenter: DeviceInfoPresenter?) { this.presenter = presenter }

    /**
     * The safe cast yields null when the base action bar is some other type, so initViews and
     * initActions skip their setup instead of throwing.
     */
    private val actionBar: SimpleTextActionBar? by lazy {
        baseActionBar as? SimpleTextActionBar
    }

    /**
     * The current progress dialog, or null when none is open.
     */
    private var loadingDialog : DownloadDialog? = null

    override fun injecting(component: ScreenComponent?) {
        // With a null component nothing is injected and presenter stays null.
        component?.inject(this)
    }

    override fun initViews() {
        actionBar?.let {
            it.mode = SimpleTextActionBar.Mode.SINGLE_TITLE
            it.singleTitleText = getTranslatedString(R.string.deviceInfoScreenTitle)
            it.startButtonResource = R.drawable.cc_arrow_thin
            it.singleTitleColor = R.color.setting_screen_title_text_color
            it.singleTitleSize = R.dimen.setting_screen_title_text_size
        }
    }

    override fun initData(argument: Bundle?) {
        presenter?.loadData()
    }

    override fun initActions() {
        actionBar?.setOnClickStartButton {
            backToPreviousScreen()
        }
        // Both views use this fragment as their listener, and onClick tells them apart by
        // comparing views.
        view?.findViewById<CanonTextView>(R.id.tvFormat)?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.firmwareItem)?.setOnClickListener(this)
    }

    override fun onClick(v: android.view.View?) {
        // Each branch looks the view up again by id; if the fragment view is gone, both lookups
        // give null and a non-null v matches neither branch.
        if (v == view?.findViewById<CanonTextView>(R.id.tvFormat)) {
            presenter?.formatSDCard()
        } else if (v == view?.findViewById<RelativeLayout>(R.id.firmwareItem)) {
            presenter?.firmwareItemClicked()
        }
    }

    override fun showDeviceInfo(deviceInfo: HardwareInfoModel) {
        view?.findViewById<CanonTextView>(R.id.tvSerialNumber)?.text = deviceInfo.serialNumber
        view?.findViewById<CanonTextView>(R.id.tvMACBLENumber)?.text = deviceInfo.bleMacAddress
        view?.findViewById<CanonTextView>(R.id.tvMACWIFINumber)?.text = deviceInfo.wifiMacAddress
        // Battery is shown as its string form plus a percent sign, for example 80 becomes "80%".
        view?.findViewById<CanonTextView>(R.id.tvBatterPercent)?.text = deviceInfo.battery.toString() + "%"
        view?.findViewById<CanonTextView>(R.id.tvFirmwareNumber)?.text = deviceInfo.firmwareVersion
        view?.findViewById<CanonTextView>(R.id.tvRFVerNumber)?.text = deviceInfo.rfVersion
    }

    override fun showFirmwareAlert(haveNewVersion: Boolean) {
        // GONE rather than INVISIBLE, so the icon gives up its space when there is no new version.
        if (haveNewVersion) {
            view?.findViewById<ImageView>(R.id.ivFirmwareAlert)?.visibility = android.view.View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.ivFirmwareAlert)?.visibility = android.view.View.GONE
        }
    }

    override fun askUpdateFirmware(version: String) {
        val title = getTranslatedString(R.string.homeScreenUpgradeFirmwareTitle)
        // The version is inserted into the translated message template through formatSafety.
        val message = StringFormat.formatSafety(
            getTranslatedString(R.string.homeScreenUpgradeFirmwareMessage),
            version
        )
        val leftButtonText = getTranslatedString(R.string.homeScreenUpgradeFirmwareLeftButton)
        val rightButtonText = getTranslatedString(R.string.homeScreenUpgradeFirmwareRightButton)
        showAskingDialog(
            title,
            message,
            false,
            rightButtonText,
            leftButtonText,
            {
                // Confirming starts the update through the concrete presenter; the other button
                // calls laterUpdateFirmware.
                presenter?.startUpdateFirmware()
            },
            {
                presenter?.laterUpdateFirmware()
            })
    }

    override fun showAskFormatDialog(cb: (Boolean) -> Unit) {
            showAskingDialog(
                getTranslatedString(R.string.deviceInfoScreenFormatSDCardDialogTitle),
                getTranslatedString(R.string.deviceInfoScreenFormatSDCardDialogMessage),
                false,
                getTranslatedString(R.string.deviceInfoScreenFormatSDCardDialogPositiveButton),
                getTranslatedString(R.string.deviceInfoScreenFormatSDCardDialogNegativeButton),
                {cb(true)},
                {cb(false)}
            )

    }

    override fun showFormatAlertDialog(titleId: Int, messageId: Int, bottomButtonId: Int) {
        showAlertDialog(
            getTranslatedString(titleId),
            (getTranslatedString(messageId)),
            getTranslatedString(bottomButtonId)
        )
    }

    override fun showLoadingDialog(showCancelButton: Boolean) {
        // Each call creates a new dialog and replaces the stored reference.
        loadingDialog = DownloadDialog()
        // With a cancel button the default show is used; without one, alwaysShowPercentage is set
        // before showing so the percentage stays on screen.
        if (showCancelButton) {
            loadingDialog?.show(activity)
        } else {
            loadingDialog?.alwaysShowPercentage = true
            loadingDialog?.showWithoutCancelButton(activity)
        }
    }

    override fun updatePercentageLoadingDialog(percent: Float) {
        // Does nothing when no dialog is open, because loadingDialog is then null.
        loadingDialog?.updatePercent(percent)
    }
    override fun closeLoadingDialog() {
        loadingDialog?.close()
        // Clearing the reference makes later percentage updates and closes do nothing until
        // showLoadingDialog runs again.
        loadingDialog = null
    }

    override fun showAskChangeWirelessMode() {
        showAskingDialog(
            getTranslatedString(R.string.homeScreenChangeWirelessModeTitle),
            getTranslatedString(R.string.homeScreenChangeWirelessModeMessage),
            false,
            getTranslatedString(R.string.homeScreenChangeWirelessModeRightButton),
            getTranslatedString(R.string.homeScreenChangeWirelessModeLeftButton),
            {
                presenter?.onOkClickedSwitchWireless()
            },
            {
                // Declining the wireless mode change shows the update-failed alert.
                showUpdateFailAlert()
            })
    }
    override fun showConnectWifiErrorDialog() {
        showAlertDialog(
            getTranslatedString(R.string.commandErrorCannotConnectWifiTitle),
            getTranslatedString(R.string.commandErrorCannotConnectWifiMessage),
            getTranslatedString(R.string.commandErrorCannotConnectWifiBottomButton)
        )
    }

    override fun showNotInsertSDCardAlert() {
        showAlertDialog(
            getTranslatedString(R.string.homeScreenInsertSDCardTitle),
            getTranslatedString(R.string.homeScreenInsertSDCardMessage),
            getTranslatedString(R.string.homeScreenInsertSDCardBottomButton)
        )
    }

    override fun showNotEnoughSpaceSDCard() {
        showAlertDialog(
            getTranslatedString(R.string.homeScreenUpgradeFirmwareNotEnoughSpaceTitle),
            getTranslatedString(R.string.homeScreenUpgradeFirmwareNotEnoughSpaceMessage),
            getTranslatedString(R.string.homeScreenUpgradeFirmwareNotEnoughSpaceBottomButton)
        )
    }

    override fun showNotEnoughBatteryAlert() {
        showAlertDialog(
            getTranslatedString(R.string.homeScreenUpgradeFirmwareNotEnoughBatteryTitle),
            StringFormat.formatSafety(getTranslatedString(R.string.homeScreenUpgradeFirmwareNotEnoughBatteryMessage), 50),
            getTranslatedString(R.string.homeScreenUpgradeFirmwareNotEnoughBatteryBottomButton)
        )
    }

    override fun showWaitDeviceRestartAlert() {
        showAlertDialog(
            getTranslatedString(R.string.homeScreenWaitForDeviceRestartTitle),
            getTranslatedString(R.string.homeScreenWaitForDeviceRestartMessage),
            getTranslatedString(R.string.homeScreenWaitForDeviceRestartBottomButton),
            {
                // When the button's callback runs, reconnection to the last device is triggered
                // first, then this screen is popped.
                homeActivity?.triggerReconnectLastDevice()
                backToPreviousScreen()
            }
        )
    }

    override fun showUpdateFailAlert() {
        showAlertDialog(
            getTranslatedString(R.string.homeScreenUpgradeFirmwareFailTitle),
            getTranslatedString(R.string.homeScreenUpgradeFirmwareFailMessage),
            getTranslatedString(R.string.homeScreenUpgradeFirmwareFailBottomButton)
        )
    }

    override fun getLayoutId(): Int {
        // Uses the mirrored layout only when the check returns true; a null locationHelper falls
        // back to the left-to-right layout.
        return if ( locationHelper?.isCurrentLanguageDisplayRightToLeft() == true) R.layout.screen_device_info_rtl else R.layout.screen_device_info
    }

    override fun backToPreviousScreen() {
        popBackStackSafety()
    }

    override fun backToHomeScreen() {
        backToHome()
    }

    override val launchedScreen: ScreenLogFA get() {
        return ScreenLogFA.DEVICE_INFO_VIEW
    }

    override fun onDeviceDisconnected(): Boolean {
        // Base handling runs first, and only then is the presenter told about the disconnection.
        super.onDeviceDisconnected()
        presenter?.onDeviceDisconnected()
        return false
    }

    override fun onTryReconnectBLEAfterGoForeground() {
        // Reconnecting BLE after returning to the foreground sends the user to the home screen
        // instead of keeping this screen open.
        backToHomeScreen()
    }

    override fun shouldShowDisconnectedDialog(): Boolean {
        // True when presenter is null or isUpgrading is false or null; only isUpgrading equal to
        // true makes this return false.
        return presenter?.isUpgrading != true
    }



    override fun isShowActionBar(): Boolean {
        return true
    }

    override fun isShowStatusBar(): Boolean {
        return true
    }
}
