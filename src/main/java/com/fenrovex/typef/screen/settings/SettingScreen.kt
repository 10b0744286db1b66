/*
 * Shows and edits the notification, GPS, language and auto power-off settings, and hands every
 * change to the injected SettingPresenter. initData calls loadInitData, and the presenter then
 * pushes state back through the show* methods and setCurrentValuePowerOff. initActions wires the
 * switches and rows to the presenter. The GPS switch first checks SystemUtils.ableWorkWithGPS and
 * may ask for coarse location permission or open the system location settings. The two action
 * sheets are kept in fields only while open, and onDeviceDisconnected closes them.
 */
package com.fenrovex.typef.screen.settings

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonRelateConnectFragment
import com.fenrovex.typef.common.utils.StringFormat
import com.fenrovex.typef.common.utils.SystemUtils
import com.fenrovex.typef.common.view.IOSSwitch
import com.fenrovex.typef.common.view.SimpleTextActionBar
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.screen.settings.sheet.autooff.SettingPowerOffActionSheet
import com.fenrovex.typef.screen.settings.sheet.language.SettingLanguageActionSheet
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_setting.*

class SettingScreen : CanonRelateConnectFragment<SettingContract.View, SettingPresenter>(),
    SettingContract.View, View.OnClickListener {

    // Lazy safe cast: this is null when baseActionBar is not a SimpleTextActionBar, and then every
    // actionBar?.apply block does nothing.
    private val actionBar: SimpleTextActionBar? by lazy {
        baseActionBar as? SimpleTextActionBar
    }
    private var presenter: SettingPresenter? = null
    private var languagesActionSheet: SettingLanguageActionSheet? = null
    private var autoPowerOFFActionSheet: SettingPowerOffActionSheet? = null
    // first is the raw value passed to the presenter and the sheet, and second is the text shown
    // in autoPowerOffValue. It stays null until the presenter calls setCurrentValuePowerOff or the
    // user picks an option in the sheet.
    private var currentValuePowerOff: Pair<String, String>? = null

    override fun getPresenter(): SettingPresenter? = presenter

    // Method injection: presenter stays null until injecting runs component.inject(this). Every
    // presenter call below uses ?., so calls made before that are silently skipped.
    @Inject
    override fun setPresenter(presenter: SettingPresenter?) {
        this.presenter = presenter
    }

    override fun getLayoutId() = R.layout.screen_setting

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun isShowActionBar() = true

    override fun isShowStatusBar() = true

    override fun initViews() {
        actionBar?.apply {
            mode = SimpleTextActionBar.Mode.SINGLE_TITLE
            singleTitleText = getTranslatedString(R.string.settingScreenTitle)
            startButtonResource = R.drawable.cc_arrow_thin_selector
            singleTitleColor = R.color.setting_screen_title_text_color
            singleTitleSize = R.dimen.setting_screen_title_text_size
        }
        // Adjust text alignment for right-to-left languages
        if (locationHelper?.isCurrentLanguageDisplayRightToLeft() == true) {
            itemReceivePushNoti.gravity = Gravity.CENTER
            itemLanguageTitle.gravity = Gravity.START
            itemLanguage.gravity = Gravity.CENTER
            frameSettingTitle.gravity = Gravity.END
            frameSettingTitle.ellipsize = TextUtils.TruncateAt.START
            autoPowerOffTitle.gravity = Gravity.CENTER
            itemGPS.gravity = Gravity.CENTER
            itemDeviceInfo.gravity = Gravity.CENTER
        }
    }

    override fun initData(argument: Bundle?) {
        presenter?.loadInitData()
    }

    // If permission is granted but ableWorkWithGPS is still false, the ask dialog is shown instead
    // of enabling GPS. If permission is denied, false goes to the presenter.
    private fun requestGPSPermission() {
        permissionUtils?.request(
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
        ) { isGranted, _ ->
            if (isGranted) {
                val isHaveGpsPermission = SystemUtils.ableWorkWithGPS(context)
                if (!isHaveGpsPermission) {
                    showAskDialog()
                } else {
                    presenter?.setGPSSetting(isHaveGpsPermission)
                }
            } else {
                presenter?.setGPSSetting(false)
            }
        }
    }

    override fun initActions() {
        actionBar?.apply {
            setOnClickStartButton {
                backToPreviousScreen()
            }
        }
        notificationSwitch.setOnSwitchChangeListener(object : IOSSwitch.OnSwitchChangeListener {
            override fun onChanged(selected: Boolean) {
                presenter?.setNotificationSetting(selected)
            }
        })

        gpsSwitch.setOnSwitchChangeListener(object : IOSSwitch.OnSwitchChangeListener {
            override fun onChanged(selected: Boolean) {
                handleSwitchChange(selected)
            }
        })
        deviceInfoLayout.setOnClickListener(this)
        languageSettingItemLayout.setOnClickListener(this)
        autoPowerOffItem.setOnClickListener(this)
        notificationItem.setOnClickListener(this)
    }

    override fun backToPreviousScreen() {
        popBackStackSafety()
    }

    // Matches the clicked view by identity against the views bound from screen_setting.
    override fun onClick(v: View?) {
        when (v) {
            deviceInfoLayout -> {
                val action = SettingScreenDirections.actionSettingScreenToDeviceManagerScreen()
                navigateSafety(action)
            }
            languageSettingItemLayout -> {
                // A new sheet is built on each click. The close callback clears the field, so
                // onDeviceDisconnected only acts on a sheet that is still open.
                languagesActionSheet = SettingLanguageActionSheet()
                languagesActionSheet?.onActionSheetClosed = {
                    languagesActionSheet = null
                }
                languagesActionSheet?.showInFragment(
                    childFragmentManager, R.id.fragmentBaseContainer
                )
            }
            autoPowerOffItem -> {
                autoPowerOFFActionSheet = SettingPowerOffActionSheet()
                autoPowerOFFActionSheet?.onActionSheetClosed = {
                    autoPowerOFFActionSheet = null
                }
                // The listener is set before setCurrentSelectedValue and showInFragment, so the
                // sheet is fully set up before it appears. A pick updates the label, caches the
                // pair for the next sheet and forwards it to the presenter.
                autoPowerOFFActionSheet?.setOnItemSelected {
                    autoPowerOffValue.text = it.second
                    currentValuePowerOff = Pair(it.first, it.second)
                    presenter?.autoPowerOff(it)
                }
                autoPowerOFFActionSheet?.setCurrentSelectedValue(currentValuePowerOff)
                autoPowerOFFActionSheet?.showInFragment(
                    childFragmentManager, R.id.fragmentBaseContainer
                )
            }
        }
    }

    private fun showAskDialog() {
        // The positive button leaves the app for the system location settings. The negative button
        // asks the presenter for the GPS setting again rather than writing a new value.
        showAskingDialog(
            title = getTranslatedString(R.string.settingShowALertPermisionGPSDeniedTitle),
            message = getTranslatedString(R.string.settingShowALertPermisionGPSDeniedMessage),
            positionName = getTranslatedString(R.string.settingShowALertPermisionGPSDeniedPositiveButton),
            negativeName = getTranslatedString(R.string.settingShowALertPermisionGPSDeniedNegativeButton),
            cbPositive = {
                openGPSSettingScreen()
            },
            cbNegative = {
                presenter?.getGPSSetting()
            }
        )
    }

    override fun showNotificationsSetting(isReceive: Boolean) {
        notificationSwitch.setEnableSwitch(isReceive)
    }

    override fun showCurrentLanguage(languageName: String) {
        itemLanguage.text = languageName
    }

    override fun showGPSSetting(isEnable: Boolean) {
        gpsSwitch.setEnableSwitch(isEnable)
    }

    override fun showCameraDeviceSetting(show: Boolean) {
        // INVISIBLE hides the layout but keeps its space, so the views around it do not move.
        fragmentSettingLayout.visibility = if (show) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    private fun openGPSSettingScreen() {
        // Opens the system location source settings screen; no result is read back here.
        val firstAccessSettingGPSIntent = Intent()
        firstAccessSettingGPSIntent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        startActivity(firstAccessSettingGPSIntent)
    }

    override fun showGetAutoPowerOffError() {
        val title = getTranslatedString(R.string.settingScreenGetAutoPowerOffFailTitle)
        val message = getTranslatedString(R.string.settingScreenGetAutoPowerOffFailMessage)
        val buttonTitle = getTranslatedString(R.string.settingScreenGetAutoPowerOffFailBottomButton)
        showAlertDialog(title = title, message = message, buttonName = buttonTitle)
    }

    override fun showSetAutoPowerOffError() {
        val title = getTranslatedString(R.string.settingScreenSetAutoPowerOffFailTitle)
        val message = getTranslatedString(R.string.settingScreenSetAutoPowerOffFailMessage)
        val buttonTitle = getTranslatedString(R.string.settingScreenSetAutoPowerOffFailBottomButton)
        showAlertDialog(title = title, message = message, buttonName = buttonTitle)
    }

    // Turning the switch on enables GPS at once when ableWorkWithGPS is already true; otherwise it
    // goes through requestGPSPermission. Turning it off always sends false, with no permission
    // check.
    private fun handleSwitchChange(isSelected: Boolean) {
        if (isSelected) {
            val haveGPSSetting = SystemUtils.ableWorkWithGPS(context)
            if (!haveGPSSetting) {
                requestGPSPermission()
            } else {
                presenter?.setGPSSetting(true)
            }
        } else {
            presenter?.setGPSSetting(false)
        }
    }

    // Builds the pair from the presenter's raw value. For example, "30" gives Pair("30",
    // settingScreenPowerOffOptionValue formatted with "30"), and the second part becomes the
    // label.
    override fun setCurrentValuePowerOff(value: String) {
        currentValuePowerOff = Pair(
                value,
                StringFormat.formatSafety(
                        getTranslatedString(R.string.settingScreenPowerOffOptionValue),
                        value
                )
        )
        autoPowerOffValue.text = currentValuePowerOff?.second
    }

    override val launchedScreen get() = ScreenLogFA.SETTINGS_VIEW

    // Closes any open language or power-off sheet so none stays on screen after the disconnect,
    // and always returns true.
    override fun onDeviceDisconnected(): Boolean {
        languagesActionSheet?.close()
        autoPowerOFFActionSheet?.close()
        return true
    }

    // After the user confirms the disconnect, this goes back to home rather than to the previous
    // screen.
    override fun onUserConfirmedDisconnect() {
        backToHome()
    }
}
