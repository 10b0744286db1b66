/*
 * Loads and changes settings for the settings screen and reports them to the attached view.
 * loadInitData starts the flow: it reads the notification and GPS values, watches the camera
 * connection and shows the current language. The auto power off value is cached in
 * autoPowerOffSetting, which is cleared on disconnect and filled by a read or a successful write.
 * While the cache is set, that value is shown from it instead of being requested again. Every
 * subscription is added to disposables.
 */
package com.fenrovex.typef.screen.settings

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.localization.usecase.GetLanguagesRegionSupportUseCase
import com.fenrovex.typef.repositories.settings.usecase.AutoPowerOffUseCase
import com.fenrovex.typef.repositories.settings.usecase.GPSSettingUseCase
import com.fenrovex.typef.repositories.settings.usecase.NotificationSettingsUseCase
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import com.galratec.mvpbase.mvp.utils.toMainThread
import javax.inject.Inject
import kotlin.Pair

class SettingPresenter @Inject constructor(
    private val manager: CameraDevicesManager,
    private val notificationSettingsUseCase: NotificationSettingsUseCase,
    private val gpsSettingUseCase: GPSSettingUseCase,
    private val autoPowerOffUseCase: AutoPowerOffUseCase,
    private val getLanguagesRegionSupportUC: GetLanguagesRegionSupportUseCase
) : SettingContract.Presenter() {

    /**
     * Cached auto power off value; null means it must be read from the camera again.
     */
    private var autoPowerOffSetting : String? = null

    override fun setGPSSetting(isEnable: Boolean) {
        gpsSettingUseCase.setGPSSetting(isEnable)
        // The view is updated at once, without waiting for any confirmation from the use case.
        view?.showGPSSetting(isEnable)
    }

    override fun getGPSSetting() {
        gpsSettingUseCase.getGPSSetting().applyScheduler()
                .subscribe({
                    view?.showGPSSetting(it)
                }).addToCompositeDisposable(disposables)
    }

    override fun setNotificationSetting(isReceive: Boolean) {
        notificationSettingsUseCase.setNotificationSetting(isReceive)
    }

    override fun loadInitData() {
        notificationSettingsUseCase.getNotificationSetting().applyScheduler()
            .subscribe({
                view?.showNotificationsSetting(it)
            }).addToCompositeDisposable(disposables)

        getGPSSetting()
        listenConnectedDevice()
        getLanguagesRegionSupportUC.getCurrentLanguage()?.run {
            view?.showCurrentLanguage(this.displayName)
        }
    }

    private fun listenConnectedDevice() {


        manager.subscribeCheckingCameraDevice()
            .toMainThread()
            .subscribe({
                // A disconnect clears the cache, so a camera that connects later is queried afresh
                // rather than shown a stale value.
                if(it.isDisconnected()) {
                    autoPowerOffSetting = null
                    view?.showCameraDeviceSetting(false)
                }
                else{
                    view?.showCameraDeviceSetting(true)
                    getPowerOffSetting()
                }
            }, {
                // An error on the connection stream hides the camera settings just as a disconnect
                // does, but leaves the cache untouched.
                view?.showCameraDeviceSetting(false)
            }).addToCompositeDisposable(disposables)
    }

    // Auto Power Off Settings
    override fun autoPowerOff(value: Pair<String, String>) {
        val autoOffTime = value.first
        view?.showLoading(true)
        autoPowerOffUseCase.setSettingAutoOff(autoOffTime)
            .applyScheduler()
            .doFinally {
                view?.showLoading(false)
            }
            .subscribe({
                // After a successful write the cache holds the new time, so the following
                // getPowerOffSetting call shows it without another camera read.
                autoPowerOffSetting = autoOffTime
                getPowerOffSetting()
            }, {
                view?.showSetAutoPowerOffError()
            }).addToCompositeDisposable(disposables)

    }

    override fun getPowerOffSetting(){

        // With a cached value no request is made.
        if(autoPowerOffSetting != null) {
            view?.setCurrentValuePowerOff(autoPowerOffSetting.toString())
        }
        else{
            autoPowerOffUseCase.getPowerOffSetting().applyScheduler()
                .subscribe({
                    autoPowerOffSetting = it.toString()
                    view?.setCurrentValuePowerOff(it)
                }, {
                    DebugLog.e(it.message.toString())
                    view?.showGetAutoPowerOffError()
                }).addToCompositeDisposable(disposables)
        }


    }
}
