/*
 * Home screen fragment that is the view half of an MVP pair with HomePresenter. It shows the
 * connected camera's name, battery icon and free SD space. It sends taps on the menu,
 * device-status, camera and gallery views to the activity's drawer, a device action sheet or the
 * presenter. It also hosts the firmware download and upgrade dialogs that the presenter drives.
 * Base-class hooks set it up: injecting supplies the presenter, initViews and initActions wire
 * views and callbacks, and initData handles launch extras or arguments before presenter.loadData.
 * Many dialog outcomes end by asking the hosting HomeActivity to reconnect the last device, and
 * state shared with other screens lives in static flags.
 */
package com.fenrovex.typef.screen.home

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrovex.typef.GlobalVariables
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.utils.ConnectUtils
import com.fenrovex.typef.common.utils.StringFormat
import com.fenrovex.typef.common.utils.StringFormatCommon
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.repositories.entities.firmware.FirmwareInfoEntity
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.browsing.GalleryScreen
import com.fenrovex.typef.screen.browsing.album.AlbumScreen
import com.fenrovex.typef.screen.browsing.viewer.DownloadDialog
import com.fenrovex.typef.screen.config.ConfigContract
import com.fenrovex.typef.screen.config.ConfigScreen
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.fenrovex.typef.screen.models.enums.BatteryLevel
import com.fenrovex.typef.screen.models.enums.CameraDeviceMode
import com.fenrovex.typef.screen.models.enums.ConnectMode
import com.fenrovex.typef.screen.selectdevice.SelectDeviceActionSheet
import com.galratec.mvpbase.mvp.utils.requestOrientation
import javax.inject.Inject

class HomeScreen : CanonBaseFragment<HomeContract.View, HomePresenter>(), HomeContract.View, View.OnClickListener {

    companion object {
        /**
         * Held in the companion, so the flag is shared by every HomeScreen instance and outlives
         * any one fragment.
         */
        var onAgreeUpgradeFirmwareHomeActivity = false
    }

    /**
     * Firmware download progress dialog; showLoadingDialog sets it and closeLoadingDialog nulls
     * it, so updatePercent and showComplete calls do nothing while no dialog is open.
     */
    private var loadingDialog: DownloadDialog? = null
    /**
     * The configuration sheet that is open now; its onDismiss callback or
     * dismissBLECameraResolutionConfigDialog clears it, so a later dismiss only acts on a sheet
     * still held.
     */
    private var configScreen: ConfigScreen? = null

    private var presenter: HomePresenter? = null
    override fun getPresenter() = presenter
    /**
     * The presenter arrives by method injection when injecting() calls component.inject(this);
     * until then getPresenter returns null and every presenter?. call is skipped.
     */
    @Inject
    override fun setPresenter(presenter: HomePresenter?) { this.presenter = presenter }

    override fun getLayoutId(): Int {
        return R.layout.screen_home
    }

    override fun isShowStatusBar(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Portrait is requested before the base class inflates the layout.
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initViews() {
        // The content container is hidden, keeping its layout space, unless the tutorial flag
        // allows home; the drawer is unlocked here and locked again in onDestroyView.
        showHomeContent(shouldShowHome())
        (activity as? HomeActivity)?.unlockNavigationDrawer()

        (activity as? HomeActivity)?.cbStartUpgradeFirmware = {
            presenter?.mobileVersion = it
            presenter?.startUpdateFirmware()
        }
    }

    private fun shouldShowHome(): Boolean {
        // A null flag counts as true, so home is hidden only when the flag is explicitly false.
        return GlobalVariables.hasReadAllTutorial ?: true
    }

    override fun initData(argument: Bundle?) {

        // While home is hidden, all launch handling, reconnecting and data loading are skipped.
        if (!shouldShowHome())
            return

        var openFromViewer = false
        activity?.intent?.extras?.let {
            // A "firmware_info_list" extra on the activity intent marks an opening from the
            // viewer; a missing list becomes empty instead of null.
            if (it.containsKey("firmware_info_list")) {
                openFromViewer = true
                val firmwareInfoList: ArrayList<FirmwareInfoEntity> =
                    it.getParcelableArrayList<FirmwareInfoEntity>("firmware_info_list")
                        ?: arrayListOf()
                // The extra is removed from the activity's intent so a later initData on the same
                // activity does not run the firmware check again.
                activity?.intent?.removeExtra("firmware_info_list")
                presenter?.checkFirmwareState(firmwareInfoList)
            }
        }

        if (openFromViewer.not()) {
            argument?.let {
                val args = HomeScreenArgs.fromBundle(it)
                // A startSelectDeviceMode of 0 means no sheet; any other value is passed to the
                // action sheet as its mode. This is only read when no firmware extra was found.
                if (args.startSelectDeviceMode != 0) {
                    openAddDeviceActionSheet(args.startSelectDeviceMode)
                }
            }
        }

        // Clearing the arguments stops the same startSelectDeviceMode from being acted on again if
        // this fragment's arguments are handed to initData later.
        arguments = null

        // Reconnection runs only while flagReconnectHome is false, and the flag is set right
        // after. For example, the first home entry with the flag false reconnects, and a later
        // entry with the flag true does not.
        if (openFromViewer.not() && !ConnectUtils.flagReconnectHome) {
            // reconnectLastDevice
            triggerHomeActivityConnectLastDevice()
        }
        ConnectUtils.flagReconnectHome = true

        // loadData runs on every initData that gets past the tutorial check, after any firmware
        // check or action sheet.
        presenter?.loadData()
    }

    override fun initActions() {
        requireView().findViewById<ImageView>(R.id.btnMenu).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btnDeviceStatus).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgCamera).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgGallery).setOnClickListener(this)
    }

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun showHomeContent(show: Boolean) {
        // INVISIBLE rather than GONE keeps the container's space in the layout.
        requireView().findViewById<ConstraintLayout>(R.id.container).visibility =
            if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun showCurrentCameraDeviceInfo(deviceInfo: HardwareInfoModel) {
        // Passing connected as true makes the battery icon and capacity label follow the device's
        // battery level and SD card figures.
        showBatteryState(
            true,
            deviceInfo.batteryLevel,
            deviceInfo.sdCardInfo.free,
            deviceInfo.sdCardInfo.total
        )

        requireView().findViewById<CanonTextView>(R.id.nameCameraDevice).visibility = View.VISIBLE
        requireView().findViewById<CanonTextView>(R.id.nameCameraDevice).text =
            deviceInfo.name
    }

    override fun showNoDeviceConnectedMode() {
        requireView().findViewById<CanonTextView>(R.id.nameCameraDevice).visibility = View.INVISIBLE
        // DISCONNECT only changes the camera image and battery state; the name label is hidden
        // just above.
        showConnectMode(ConnectMode.DISCONNECT)
        showBatteryState(false)
    }

    override fun showConnectMode(mode: ConnectMode) {
        requireView().findViewById<ImageView>(R.id.imgCamera)?.let {
            it.setImageResource(
                when (mode) {
                    ConnectMode.WIFI -> R.drawable.home_screen_img_camera_wifi_selector
                    ConnectMode.BLE -> R.drawable.home_screen_img_camera_ble_selector
                    // Disconnected reuses the Wi-Fi drawable; the half alpha set below is what
                    // marks it apart.
                    ConnectMode.DISCONNECT -> R.drawable.home_screen_img_camera_wifi_selector
                }
            )
        }
        requireView().findViewById<ImageView>(R.id.imgCamera)?.alpha =
            if (mode == ConnectMode.DISCONNECT) 0.5f else 1f
    }

    /**
     * The defaults let disconnected callers pass only connected=false. When not connected, the
     * icon is always the DISCONNECTED one, whatever battery is passed.
     */
    private fun showBatteryState(
        connected: Boolean,
        battery: BatteryLevel = BatteryLevel.DISCONNECTED,
        remainSpacing: Int = 0,
        totalSpacing: Int = 0
    ) {
        requireView().findViewById<ImageView>(R.id.btnDeviceStatus).setImageResource(
            if (connected)
                battery.icon1
            else BatteryLevel.DISCONNECTED.icon1
        )

        requireView().findViewById<CanonTextView>(R.id.tvCapacity).apply {
            // Free space is shown only when connected and the total is positive; a connected card
            // with total 0 hides the label.
            if (connected && totalSpacing > 0) {
                visibility = View.VISIBLE
                text = StringFormatCommon.getHumanReadableSpace(remainSpacing)
            } else {
                visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View) {
        // Each branch compares v with a fresh findViewById lookup, so the branch order decides
        // only which of the four views is checked first.
        when (v) {
            requireView().findViewById<ImageView>(R.id.btnMenu) -> {
                if ((activity as? HomeActivity)?.isNavigationDrawerOpen() == false)
                    (activity as? HomeActivity)?.openNavigationDrawer()
            }
            requireView().findViewById<ImageView>(R.id.btnDeviceStatus) -> {
                // The device-status tap opens the action sheet with mode 2, the same int parameter
                // that startSelectDeviceMode feeds in initData.
                openAddDeviceActionSheet(2)
            }
            requireView().findViewById<ImageView>(R.id.imgCamera) -> {
                presenter?.clickCamera()
            }
            requireView().findViewById<ImageView>(R.id.imgGallery) -> {
                presenter?.clickGallery()
            }
        }
    }

    override fun showDeviceConfigurationScreen(deviceMode: CameraDeviceMode) {
        // MULTI, PHOTO and WIFI open the image config and MOVIE opens the video config. This when
        // is an expression over the enum, so a new CameraDeviceMode will not compile until it is
        // mapped here.
        configScreen = when (deviceMode) {
            CameraDeviceMode.MULTI,
            CameraDeviceMode.PHOTO,
            CameraDeviceMode.WIFI -> ConfigScreen.newInstance(ConfigContract.ViewMode.IMAGE)
            CameraDeviceMode.MOVIE -> ConfigScreen.newInstance(ConfigContract.ViewMode.VIDEO)
        }

        // Dismissing the sheet itself also drops the reference.
        configScreen?.onDismiss = { configScreen = null }
        configScreen?.show(activity)
    }

    override fun moveToShootingAndRecordingScreen() {
        navigateSafety(R.id.action_homeFragment_to_cameraControlFragment)
    }

    override fun moveToGalleryScreen() {
        navigateSafety(R.id.action_homeScreen_to_galleryScreen)
        // The static flags on the album and gallery screens are set right after navigating; those
        // classes own that shared state.
        AlbumScreen.shouldScrollTopMedias = true
        GalleryScreen.shouldRefreshData = true
    }

    override fun onDestroyView() {
        // The drawer is locked when the view goes away, matching the unlock in initViews.
        super.onDestroyView()
        (activity as? HomeActivity)?.lockNavigationDrawer()
    }

    override fun openAddDeviceActionSheet(mode: Int) {
        // Each call builds a new sheet; its cbAskUpdate goes through askUpdate to
        // presenter.checkAskUpdateFirmware.
        val actionSheet = SelectDeviceActionSheet()
        actionSheet.showActionSheet(
            requireActivity(),
            mode = mode,
            cbAskUpdate = { askUpdate() }
        )
    }

    private fun askUpdate() {
        presenter?.checkAskUpdateFirmware()
    }

    override fun showLoadingDialog(showCancelButton: Boolean) {
        // Each call assigns a new dialog to loadingDialog.
        loadingDialog = DownloadDialog()

        // The cancel variant uses show; the other one forces the percentage to stay visible and
        // hides the cancel button.
        if (showCancelButton) {
            loadingDialog?.show(activity)
        } else {
            loadingDialog?.alwaysShowPercentage = true
            loadingDialog?.showWithoutCancelButton(activity)
        }

        // The listener's boolean decides whether the presenter is told to cancel the download.
        // Either way the dialog is closed, the reference cleared, and a reconnect to the last
        // device requested.
        loadingDialog?.clickCancelDownloadListener = {
            if (it)
                presenter?.clickCancelDownloadButton()
            closeLoadingDialog()
            triggerHomeActivityConnectLastDevice()
        }
    }

    override fun updatePercentageLoadingDialog(percent: Float) {
        loadingDialog?.updatePercent(percent)
    }

    override fun closeLoadingDialog() {
        loadingDialog?.close()
        loadingDialog = null
    }

    override fun showCompleteLoadingDialog() {
        // The open dialog switches to its completion state, labelled with the finish-button
        // string.
        loadingDialog?.showComplete(true, R.string.homeScreenDownloadFirmwareFinishButton)
    }

    override fun showDownloadFirmwareFail() {
        // Acknowledging the download failure requests a reconnect to the last device.
        showAlertDialog(
            getTranslatedString(R.string.homeScreenDownloadFirmwareFailTitle),
            getTranslatedString(R.string.homeScreenDownloadFirmwareFailMessage),
            getTranslatedString(R.string.homeScreenDownloadFirmwareFailBottomButton),
            { triggerHomeActivityConnectLastDevice() }
        )
    }

    override fun showAskUpdateFirmware(version: String) {
        // The version is formatted into the message. The first action starts the upgrade and the
        // second calls laterUpdateFirmware.
        showAskingDialog(
            getTranslatedString(R.string.homeScreenUpgradeFirmwareTitle),
            StringFormat.formatSafety(
                getTranslatedString(R.string.homeScreenUpgradeFirmwareMessage),
                version
            ),
            false,
            getTranslatedString(R.string.homeScreenUpgradeFirmwareRightButton),
            getTranslatedString(R.string.homeScreenUpgradeFirmwareLeftButton),
            { presenter?.startUpdateFirmware() },
            {
                presenter?.laterUpdateFirmware()
            }
        )
    }

    override fun showAskDownloadNewFirmware(firmwareInfo: FirmwareInfoEntity) {
        showAskingDialog(
            getTranslatedString(R.string.homeScreenDownloadFirmwareTitle),
            StringFormat.formatSafety(
                getTranslatedString(R.string.homeScreenDownloadFirmwareMessage),
                firmwareInfo.firmwareVersion
            ),
            false,
            getTranslatedString(R.string.homeScreenDownloadFirmwareRightButton),
            getTranslatedString(R.string.homeScreenDownloadFirmwareLeftButton),
            {
                // The accepting action hands the entity's URL, version and description to the
                // presenter; declining requests a reconnect instead.
                presenter?.downloadFirmware(
                    firmwareInfo.downloadUrl,
                    firmwareInfo.firmwareVersion,
                    firmwareInfo.description
                )
            },
            { triggerHomeActivityConnectLastDevice() }
        )
    }

    override fun showAskChangeWirelessMode() {
        val title = getTranslatedString(R.string.homeScreenChangeWirelessModeTitle)
        val message = getTranslatedString(R.string.homeScreenChangeWirelessModeMessage)
        val okButton = getTranslatedString(R.string.homeScreenChangeWirelessModeRightButton)
        val cancelButton = getTranslatedString(R.string.homeScreenChangeWirelessModeLeftButton)
        // Declining the wireless mode switch shows the upgrade-fail alert instead of continuing.
        showAskingDialog(
            title,
            message,
            false,
            okButton,
            cancelButton,
            { presenter?.onOkClickedSwitchWireless() },
            { showUpdateFailAlert() }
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
        // The fixed value 50 is formatted into the message string.
        showAlertDialog(
            getTranslatedString(R.string.homeScreenUpgradeFirmwareNotEnoughBatteryTitle),
            StringFormat.formatSafety(
                getTranslatedString(R.string.homeScreenUpgradeFirmwareNotEnoughBatteryMessage),
                50
            ),
            getTranslatedString(R.string.homeScreenUpgradeFirmwareNotEnoughBatteryBottomButton)
        )
    }

    override fun showWaitDeviceRestartAlert() {
        showAlertDialog(
            getTranslatedString(R.string.homeScreenWaitForDeviceRestartTitle),
            getTranslatedString(R.string.homeScreenWaitForDeviceRestartMessage),
            getTranslatedString(R.string.homeScreenWaitForDeviceRestartBottomButton),
            {
                // Acknowledging the restart notice requests a reconnect to the last device.
                triggerHomeActivityConnectLastDevice()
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

    override fun dismissBLECameraResolutionConfigDialog() {
        // Dismissed and cleared together, so a repeated call finds null and does nothing.
        configScreen?.dismiss()
        configScreen = null
    }

    override fun popToMe() {
        // The pop runs only when the activity's current screen is not a HomeScreen, so nothing is
        // popped while home is already current.
        if ((activity as? HomeActivity)?.getCurrentScreen() !is HomeScreen) {
            popBackToSafety(R.id.homeScreen)
        }
    }

    /**
     * This is the one reconnect path that initData and the dialog callbacks share; it does nothing
     * if the host is not a HomeActivity.
     */
    override fun triggerHomeActivityConnectLastDevice() {
        (activity as? HomeActivity)?.triggerReconnectLastDevice()
    }

    override fun showConnectWifiErrorDialog() {
        showAlertDialog(
            getTranslatedString(R.string.commandErrorCannotConnectWifiTitle),
            getTranslatedString(R.string.commandErrorCannotConnectWifiMessage),
            getTranslatedString(R.string.commandErrorCannotConnectWifiBottomButton)
        )
    }

    override fun onResume() {
        super.onResume()

        // wantToOpenNavigation is a one-shot request: it is reset to false on every resume,
        // whether or not it opened the drawer.
        if ((activity as? HomeActivity)?.wantToOpenNavigation == true) {
            (activity as? HomeActivity)?.openNavigationDrawer()
        }
        (activity as? HomeActivity)?.wantToOpenNavigation = false
    }
}
