/*
 * Drives a bottom action sheet that pages through saved camera devices plus a final add-device
 * page, and lets the user connect to, rename or delete the shown device or open the add-device
 * tutorial. A caller starts it through showActionSheet, which stores a start mode in the arguments
 * and a close callback in the companion. initData then reads that mode, runs a chained location
 * and Bluetooth permission request that ends in starting device discovery, and asks the presenter
 * to load devices. The presenter answers through showCameraDevices, showStartMode and
 * showDeviceByMode, while page swipes, button taps and the rename flow report back to it with the
 * current pager index. Discovery is stopped while a name is being edited and restarted when
 * editing ends or the view is destroyed.
 */
package com.fenrovex.typef.screen.selectdevice

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.SystemUtils
import com.fenrovex.typef.common.utils.getRecyclerView
import com.fenrovex.typef.common.view.BaseActionSheet
import com.fenrovex.typef.common.view.CanonButton
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.common.view.progress.ProgressWithCancelDialog
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.fenrovex.typef.screen.selectdevice.adapter.DevicePagerAdapter
import com.galratec.mvpbase.mvp.utils.hideSoftKeyboard
import com.galratec.mvpbase.mvp.utils.permission.Permission
import javax.inject.Inject
import kotlin.math.max

class SelectDeviceActionSheet : BaseActionSheet<SelectDeviceContract.View, SelectDevicePresenter>(), SelectDeviceContract.View {
    companion object {
        /**
         * Start modes (0 to 3) travel in the arguments under START_MODE_PARAM and are handled by
         * showStartMode, while the display modes below (1 to 5) go to showDeviceByMode. The two
         * sets reuse the same numbers, so a value only has meaning with the method it is meant
         * for.
         */
        const val START_MODE_PARAM = "START_MODE_PARAM"
        const val MODE_START_NONE = 0
        const val MODE_START_ADD_NEW_DEVICE = 1
        const val MODE_START_SHOW_LATEST_CONNECTED_DEVICE = 2
        const val MODE_START_EDIT_NAME_DEFAULT = 3
        const val MODE_SELECTED_CONNECTED = 1
        const val MODE_NOT_SELECTED_DISCOVERABLE = 2
        const val MODE_NOT_SELECTED_NOT_DISCOVERABLE = 3
        const val MODE_ADD_NEW_DEVICE = 4
        const val MODE_EDIT_NAME_FIRST_TIME = 5

        /**
         * Kept in the companion, so it outlives the instance. showActionSheet sets it and
         * dismissActionSheet runs and clears it, so each stored callback fires at most once.
         */
        var cbAskUpdate: (() -> Unit)? = null
    }

    /**
     * Set when the add-device page is shown and cleared once the return to the last device page
     * has been logged. As a result the choose-device event is logged once per trip back from the
     * add page, not on every swipe.
     */
    private var checkSwipeAddToChooseDevice = false
    /**
     * Becomes true when the name field is tapped and false whenever the keyboard is hidden here;
     * its value is handed to the presenter on taps outside the sheet.
     */
    private var isKeyBoardShown = false
    private var presenter: SelectDevicePresenter? = null
    override fun getPresenter() = presenter
    @Inject
    override fun setPresenter(presenter: SelectDevicePresenter?) { this.presenter = presenter }
    /**
     * Built on first use, after injection has run. The three callbacks let pager items start the
     * tutorial flow, connect by position and show or hide the rename editor.
     */
    private val adapter by lazy { DevicePagerAdapter(
        locationHelper,
        // Click Add new device
        ::moveToAddDeviceTutorialScreen,
        // Connect to the selected device.
        this::connectCameraDevice,
        // Show or hide the device name editor.
        this::showEditorNameDevice) }
    /**
     * Holds only the most recently created progress dialog.
     */
    private var progressDialog: ProgressWithCancelDialog? = null

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun initViews() {
        // The other methods locate this pager by id and read its current item as the device index.
        requireView().findViewById<ViewPager2>(R.id.pagerDevice).adapter = adapter
    }

    /**
     * Starts two independent things: the permission chain and the database load. Every callback in
     * the chain ignores whether access was granted and moves on to the next step. With no argument
     * bundle the mode falls back to MODE_START_SHOW_LATEST_CONNECTED_DEVICE. A bundle without the
     * key gives 0, which is MODE_START_NONE, because Bundle.getInt defaults to 0.
     */
    override fun initData(argument: Bundle?) {
        // Request coarse location first, then the remaining permissions.
        permissionUtils?.request(
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) { _: Boolean, _: List<Permission> -> checkAndRequestPermissions() }
        // Load the saved devices from the database.
        val mode = argument?.getInt(START_MODE_PARAM) ?: MODE_START_SHOW_LATEST_CONNECTED_DEVICE
        presenter?.loadCameraDeviceFromDB(mode)
    }

    /**
     * Chooses the next step by API level. From Android 10 (Q) fine location is requested next;
     * below it coarse location is requested again before discovery starts.
     */
    private fun checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            handlePermissionFor29OrAbove()
        } else {
            handlePermissionFor29Below()
        }
    }

    /**
     * Second step of the chain on Q and above: fine location, then Bluetooth, whatever the result.
     */
    private fun handlePermissionFor29OrAbove() {
        permissionUtils?.request(
            Manifest.permission.ACCESS_FINE_LOCATION
        ) { _: Boolean, _: List<Permission> -> requestBluetoothPermission() }
    }

    private fun requestBackgroundLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionUtils?.request(
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) { _: Boolean, _: List<Permission> -> requestBluetoothPermission() }
        } else {
            requestBluetoothPermission()
        }
    }

    /**
     * Android 12 (S) added runtime Bluetooth scan and connect permissions, so only there are they
     * requested before discovery; older versions start discovery directly. Discovery is started
     * from the callback even when access is denied.
     */
    private fun requestBluetoothPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionUtils?.request(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            ) { _: Boolean, _: List<Permission> ->
                presenter?.startDiscoveryDevices()
            }
        } else {
            presenter?.startDiscoveryDevices()
        }
    }

    /**
     * Path below Q: discovery starts after this request whatever its outcome, with no Bluetooth
     * step.
     */
    private fun handlePermissionFor29Below() {
        permissionUtils?.request(
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) { _: Boolean, _: List<Permission> ->
            presenter?.startDiscoveryDevices()
        }
    }

    /**
     * Example with three saved devices: pages 0 to 2 are devices and position 2 counts as the end
     * page. Swiping onto the add-device page logs the add view and sets the flag. Swiping back
     * onto position 2 logs the choose view and clears the flag, and later swipes among the devices
     * log nothing.
     */
    private fun logScreenFAWhenSwipePager(
        isAddNewDevicePage: Boolean,
        isEndVirtualPage: Boolean,
    ) {
        if (isAddNewDevicePage) {
            fireBaseAnalyticsManager.logScreenFA(ScreenLogFA.ADD_DEVICE_VIEW)
            checkSwipeAddToChooseDevice = true
        } else if (!isAddNewDevicePage && isEndVirtualPage) {
            if (checkSwipeAddToChooseDevice) {
                fireBaseAnalyticsManager.logScreenFA(ScreenLogFA.CHOOSE_DEVICE_VIEW)
                checkSwipeAddToChooseDevice = false
            }
        }
    }

    /**
     * Opens this app's system details page, where permissions blocked from being asked again can
     * still be granted. The URI uses the package scheme with the application's package name.
     */
    private fun moveToApplicationSetting() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", CanonApplication.instance.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Opens the system location settings so the user can switch location services on.
     */
    private fun moveToLocationSetting() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivity(intent)
    }

    override fun initActions() {
        // The second bottom button is visible only in the rename layout
        // (MODE_EDIT_NAME_FIRST_TIME). Its visibility therefore decides whether this tap cancels
        // the edit or closes the sheet.
        onClickBottomFirstButton = {
            hideSoftKeyboard()
            isKeyBoardShown = false
            if (requireView().findViewById<CanonButton>(R.id.actionSheetBottomSecondButton).visibility == View.VISIBLE) {
                showEditorNameDevice(false)
                presenter?.clickCancelEdit()
            } else {
                dismissActionSheet()
            }
        }

        // Saves a rename. The name is read from the edit field inside the currently shown pager
        // item, trimmed, and sent with the current page index so the presenter knows which device
        // to update.
        onClickBottomSecondButton = {
            hideSoftKeyboard()
            isKeyBoardShown = false
            val editText = getCurrentEditNameDeviceView<EditText>(
                requireView().findViewById(R.id.pagerDevice),
                com.fenrovex.cebm.minicam.android.us.R.id.editNameDevice
            )
            val newName = editText?.text.toString().trim()
            presenter?.updateCameraDevice(requireView().findViewById<ViewPager2>(R.id.pagerDevice).currentItem, newName)
        }

        // Deletion targets whichever device page is current when the icon is tapped.
        requireView().findViewById<ImageView>(R.id.deleteDevice).setOnClickListener {
            presenter?.removeCameraDevice(requireView().findViewById<ViewPager2>(R.id.pagerDevice).currentItem)
        }
    }

    override fun isShowStatusBar(): Boolean {
        return true
    }

    /**
     * Leaves the meaning of an outside tap to the presenter, based on whether the keyboard was
     * open.
     */
    override fun onClickOutside(): Boolean {
        presenter?.clickEmptySpace(isKeyBoardShown)
        return true
    }

    override fun getContentLayoutId(): Int {
        return R.layout.select_device_action_sheet
    }

    override fun showCameraDevices(
        devices: List<HardwareInfoModel>,
        firstLaunch: Boolean,
    ) {
        // The adapter's flag is the inverse of firstLaunch.
        adapter.setData(devices, !firstLaunch)
        // Reading the position is deferred with post so the pager has taken in the new data first.
        // By then the view may be gone, in which case -1 is sent as the index.
        requireView().findViewById<ViewPager2>(R.id.pagerDevice).post {
            val pagerDevice = view?.findViewById<ViewPager2>(R.id.pagerDevice)
            val currentPageIndex = if (pagerDevice != null) {
                pagerDevice.currentItem
            } else {
                -1
            }
            presenter?.onCurrentDeviceDisplay(adapter.isAddNewDevicePage(currentPageIndex), currentPageIndex)
        }
    }

    /**
     * Logs the opening screen event, attaches the swipe listener, then positions the pager. With
     * saved devices, only the show-latest mode logs the choose view; with none, the add view is
     * logged whatever the mode. MODE_START_NONE matches no branch below, so the pager stays where
     * it is and no display mode is applied.
     */
    override fun showStartMode(mode: Int, position: Int) {
        // When opening page
        if (adapter.getNumberDevices() != 0) {
            if (mode == MODE_START_SHOW_LATEST_CONNECTED_DEVICE) {
                fireBaseAnalyticsManager.logScreenFA(ScreenLogFA.CHOOSE_DEVICE_VIEW)
            }
        } else {
            fireBaseAnalyticsManager.logScreenFA(ScreenLogFA.ADD_DEVICE_VIEW)
        }
        // Track the selected page.
        requireView().findViewById<ViewPager2>(R.id.pagerDevice).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The callback is registered before the setCurrentPage calls below, so the initial
            // jump is also reported whenever it changes the page.
            override fun onPageSelected(position: Int) {
                val isAddNewDevicePage = adapter.isAddNewDevicePage(position)
                val isEndVirtualPage = position == adapter.getNumberDevices() - 1
                logScreenFAWhenSwipePager(isAddNewDevicePage, isEndVirtualPage)
                presenter?.onCurrentDeviceDisplay(isAddNewDevicePage, position)
            }
        })

        when (mode) {
            MODE_START_SHOW_LATEST_CONNECTED_DEVICE -> {
                setCurrentPage(position)
                adapter.setFirstEditMode(false)
            }
            MODE_START_EDIT_NAME_DEFAULT -> {
                setCurrentPage(position)
                adapter.setFirstEditMode(true)
                showEditorNameDevice(true)
            }
            MODE_START_ADD_NEW_DEVICE -> {
                // The add-device page is the last adapter item, after all device pages.
                setCurrentPage(adapter.itemCount - 1)
                showDeviceByMode(MODE_ADD_NEW_DEVICE)
            }
        }
    }

    /**
     * The three device modes share one layout with a single bottom button and a visible delete
     * icon. They differ only in the connection status view, which
     * MODE_NOT_SELECTED_NOT_DISCOVERABLE hides. The add and rename modes hide both status and
     * delete icon, and only the rename mode shows the second button.
     */
    override fun showDeviceByMode(mode: Int) {
        when (mode) {
            MODE_SELECTED_CONNECTED -> {
                requireView().findViewById<View>(R.id.statusConnectDevice).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.deleteDevice).visibility = View.VISIBLE
                bottomFirstButtonText = getTranslatedString(R.string.actionSheetChooseDeviceButtonBottom)
                bottomFirstButtonBackground = R.drawable.action_sheet_select_device_cancel_bottom
                bottomSecondButtonVisibility = View.GONE
                requireView().findViewById<CanonTextView>(R.id.tvTitleActionSheet).text = getTranslatedString(R.string.actionSheetChooseDeviceScreenTitle)
            }
            MODE_NOT_SELECTED_DISCOVERABLE -> {
                requireView().findViewById<View>(R.id.statusConnectDevice).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.deleteDevice).visibility = View.VISIBLE
                bottomSecondButtonVisibility = View.GONE
                bottomFirstButtonText = getTranslatedString(R.string.actionSheetChooseDeviceButtonBottom)
                bottomFirstButtonBackground = R.drawable.action_sheet_select_device_cancel_bottom
                requireView().findViewById<CanonTextView>(R.id.tvTitleActionSheet).text = getTranslatedString(R.string.actionSheetChooseDeviceScreenTitle)
            }
            MODE_NOT_SELECTED_NOT_DISCOVERABLE -> {
                requireView().findViewById<View>(R.id.statusConnectDevice).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.deleteDevice).visibility = View.VISIBLE
                bottomSecondButtonVisibility = View.GONE
                bottomFirstButtonText = getTranslatedString(R.string.actionSheetChooseDeviceButtonBottom)
                bottomFirstButtonBackground = R.drawable.action_sheet_select_device_cancel_bottom
                requireView().findViewById<CanonTextView>(R.id.tvTitleActionSheet).text = getTranslatedString(R.string.actionSheetChooseDeviceScreenTitle)
            }
            MODE_ADD_NEW_DEVICE -> {
                requireView().findViewById<View>(R.id.statusConnectDevice).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.deleteDevice).visibility = View.GONE
                bottomSecondButtonVisibility = View.GONE
                bottomFirstButtonText = getTranslatedString(R.string.actionSheetAddDeviceScreenButtonBottom)
                bottomFirstButtonBackground = R.drawable.action_sheet_select_device_cancel_bottom
                requireView().findViewById<CanonTextView>(R.id.tvTitleActionSheet).text = getTranslatedString(R.string.actionSheetAddDeviceScreenTitle)
                // The name field lives in the current pager item, not in the sheet, so it is
                // looked up through the pager. If that item is not laid out yet, no tap listener
                // is attached.
                val editText = getCurrentEditNameDeviceView<EditText>(
                    requireView().findViewById(R.id.pagerDevice),
                    com.fenrovex.cebm.minicam.android.us.R.id.editNameDevice
                )
                if (editText != null) {
                    editText.setOnClickListener {
                        isKeyBoardShown = true
                    }
                }
            }
            MODE_EDIT_NAME_FIRST_TIME -> {
                requireView().findViewById<View>(R.id.statusConnectDevice).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.deleteDevice).visibility = View.GONE
                bottomFirstButtonText = getTranslatedString(R.string.actionSheetRenameDeviceButtonLeft)
                bottomFirstButtonBackground = R.drawable.action_sheet_select_device_cancel_bottom
                bottomSecondButtonText = getTranslatedString(R.string.actionSheetRenameDeviceButtonRight)
                bottomSecondButtonBackground = R.drawable.action_sheet_button_bottom_selector
                bottomSecondButtonVisibility = View.VISIBLE
                requireView().findViewById<CanonTextView>(R.id.tvTitleActionSheet)?.text = getTranslatedString(R.string.actionSheetRenameDeviceScreenTitle)
                val editText = getCurrentEditNameDeviceView<EditText>(
                    requireView().findViewById(R.id.pagerDevice),
                    com.fenrovex.cebm.minicam.android.us.R.id.editNameDevice
                )
                if (editText != null) {
                    editText.setOnClickListener {
                        isKeyBoardShown = true
                    }
                }
            }
        }
    }

    /**
     * Entering edit stops discovery, flags the presenter and locks swiping so the edited page
     * cannot change. Leaving edit restarts discovery and re-selects the current page, so
     * onCurrentDeviceDisplay runs again for it. In both cases the adapter is told last, using the
     * current index or -1 when the pager is missing.
     */
    override fun showEditorNameDevice(isShow: Boolean) {
        if (isShow) {
            presenter?.stopDiscoveryDevices()
            presenter?.editingNameDeviceMode = true
            requireView().findViewById<ViewPager2>(R.id.pagerDevice)?.isUserInputEnabled = false
            showDeviceByMode(MODE_EDIT_NAME_FIRST_TIME)
        } else {
            presenter?.restartDiscoveryDevices()
            presenter?.editingNameDeviceMode = false
            setCurrentPage(requireView().findViewById<ViewPager2>(R.id.pagerDevice)?.currentItem ?: -1)
            requireView().findViewById<ViewPager2>(R.id.pagerDevice)?.isUserInputEnabled = true
        }
        adapter.showEditorMode(requireView().findViewById<ViewPager2>(R.id.pagerDevice)?.currentItem ?: -1, isShow)
    }

    /**
     * From Q on, both coarse and fine location must be granted before the tutorial opens; older
     * versions need coarse only.
     */
    override fun moveToAddDeviceTutorialScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionUtils?.request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) { areGrantedAll, deniedPermission ->
                handleActionAfterRequestPermission(areGrantedAll, deniedPermission)
            }
        } else {
            permissionUtils?.request(
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) { areGrantedAll, deniedPermission ->
                handleActionAfterRequestPermission(areGrantedAll, deniedPermission)
            }
        }
    }

    /**
     * There are three handled outcomes. If everything is granted and location services are on, the
     * tutorial opens at once. If everything is granted but services are off, a dialog's positive
     * button checks again and either proceeds or opens location settings. A denial marked
     * preventAskAgain offers the app settings page. A plain denial that can still be asked again
     * does nothing.
     */
    private fun handleActionAfterRequestPermission(
        areGrantedAll: Boolean,
        deniedPermission: List<Permission>
    ) {
        val isRejectedWithCheckAskAgain = deniedPermission.any { it.preventAskAgain }

        if (areGrantedAll) {
            if (SystemUtils.ableWorkWithGPS(context)) {
                moveToAddDeviceTutorialScreenWithAllConditionMatch()
            } else {
                showAskingDialog(
                    message = getTranslatedString(R.string.actionSheetRequestLocationEnableDialogMessage),
                    positionName = getTranslatedString(R.string.actionSheetRequestLocationPermissionDialogPositiveButton),
                    negativeName = getTranslatedString(R.string.actionSheetRequestLocationPermissionDialogNegativeButton),
                    cbPositive = {
                        if (SystemUtils.ableWorkWithGPS(context)) {
                            moveToAddDeviceTutorialScreenWithAllConditionMatch()
                        } else {
                            moveToLocationSetting()
                        }
                    }
                )
            }
        } else if (isRejectedWithCheckAskAgain) {
            showAskingDialog(
                message = getTranslatedString(R.string.actionSheetRequestLocationPermissionDialogMessage),
                positionName = getTranslatedString(R.string.addDeviceBLESelectionViewAddReadyBottomButton),
                negativeName = getTranslatedString(R.string.actionSheetRequestLocationPermissionDialogNegativeButton),
                cbPositive = {
                    moveToApplicationSetting()
                }
            )
        }
    }

    /**
     * Touches on the whole window are blocked and are only released in onAnimationEnd, right
     * before navigating, so no other action can start mid-transition. The callback is assigned
     * before dismissActionSheet runs.
     */
    private fun moveToAddDeviceTutorialScreenWithAllConditionMatch() {
        onAnimationEnd = {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            navigateSafety(R.id.action_homeScreen_to_addDeviceTutorialScreen)
        }
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        dismissActionSheet()
    }

    /**
     * Called after a rename is saved: logs the edit action, then leaves the editor the same way a
     * cancel does.
     */
    override fun finishModeChangeDeviceName() {
        fireBaseAnalyticsManager.logActionFA(
            ScreenLogFA.ACTION_EDIT_NAME_DEVICE,
            ScreenLogFA.CATEGORY_ADD_DEVICE
        )
        showEditorNameDevice(false)
    }

    /**
     * Negative indexes are clamped to 0, so the -1 fallbacks elsewhere land on the first page. The
     * jump has no smooth scroll, and the presenter is told which page is now shown.
     */
    private fun setCurrentPage(pageIndex: Int) {
        val resultIndex = max(pageIndex, 0)
        requireView().findViewById<ViewPager2>(R.id.pagerDevice)?.setCurrentItem(resultIndex, false)
        presenter?.onCurrentDeviceDisplay(adapter.isAddNewDevicePage(resultIndex), resultIndex)
    }

    /**
     * Arguments are set before show so initData can read the mode. The callback replaces any
     * earlier one held in the companion.
     */
    fun showActionSheet(
        activity: FragmentActivity,
        mode: Int,
        cbAskUpdate: (() -> Unit)? = null
    ) {
        Companion.cbAskUpdate = cbAskUpdate
        val args = Bundle()
        args.putInt(START_MODE_PARAM, mode)
        arguments = args
        show(activity)
    }

    /**
     * The callback runs after close and is then cleared, so a second dismiss does not repeat it.
     */
    override fun dismissActionSheet() {
        close()
        // Notify the caller that the sheet was closed.
        cbAskUpdate?.invoke()
        cbAskUpdate = null
    }

    /**
     * Each show creates a fresh dialog whose cancel button asks the presenter to cancel the
     * connection. Hiding closes whichever dialog was created last.
     */
    override fun showConnectingProgress(show: Boolean) {
        if (show) {
            progressDialog = ProgressWithCancelDialog()
            progressDialog?.show(activity)
            progressDialog?.clickCancelProgressDialog = {
                presenter?.cancelConnectRequest()
            }
        } else {
            progressDialog?.close()
        }
    }

    /**
     * Unlike a dismiss, this close animation ends by hiding the view rather than closing the
     * sheet. cbAskUpdate is not invoked on this path.
     */
    private fun connectCameraDevice(position: Int) {
        onAnimationEnd = { view?.visibility = View.GONE }
        animateCloseActionSheet()
        presenter?.connectCameraDevice(position)
    }

    /**
     * ViewPager2 keeps its pages in an internal RecyclerView, so the current page's item view is
     * fetched from its layout manager by position and then searched for the id. Returns null when
     * the pager is null or the item is not laid out.
     */
    private fun <T : View> getCurrentEditNameDeviceView(
        pagerDevice: ViewPager2?,
        viewId: Int
    ): T? {
        val recyclerView = pagerDevice?.getRecyclerView()
        val layoutManager = recyclerView?.layoutManager
        return layoutManager?.findViewByPosition(pagerDevice?.currentItem ?: -1)
            ?.findViewById(viewId)
    }

    /**
     * Only logs the delete action for analytics.
     */
    override fun deleteDeviceSuccess() {
        fireBaseAnalyticsManager.logActionFA(
            ScreenLogFA.ACTION_DELETE_DEVICE,
            ScreenLogFA.CATEGORY_ADD_DEVICE
        )
    }

    /**
     * Only logs the reconnect action for analytics.
     */
    override fun connectDeviceSuccess() {
        fireBaseAnalyticsManager.logActionFA(
            ScreenLogFA.ACTION_RECONNECT_DEVICE,
            ScreenLogFA.CATEGORY_ADD_DEVICE
        )
    }

    /**
     * Keeps isKeyBoardShown in step when the presenter hides the keyboard.
     */
    override fun dismissSoftKeyboard() {
        hideSoftKeyboard()
        isKeyBoardShown = false
    }

    /**
     * The array holds string resource ids in the same order as the BLE dialog below: title,
     * message, then button text. It needs at least three entries.
     */
    override fun showConnectError(error: IntArray) {
        showAlertDialog(
            getTranslatedString(error[0]),
            getTranslatedString(error[1]),
            getTranslatedString(error[2])
        )
    }

    override fun showConnectBLEErrorDialog(cb: (() -> Unit)?) {
        showAlertDialog(
            getTranslatedString(R.string.commandErrorCannotConnectBLETitle),
            getTranslatedString(R.string.commandErrorCannotConnectBLEMessage),
            getTranslatedString(R.string.commandErrorCannotConnectBLEBottomButton),
            cb
        )
    }

    /**
     * Does nothing when the host activity is not a HomeActivity.
     */
    override fun reconnectLastDevice() {
        (activity as? HomeActivity)?.triggerReconnectLastDevice()
    }

    /**
     * Discovery is restarted before the base teardown, so discovery stopped for editing is resumed
     * even if the sheet goes away mid-edit.
     */
    override fun onDestroyView() {
        presenter?.restartDiscoveryDevices()
        super.onDestroyView()
    }
}
