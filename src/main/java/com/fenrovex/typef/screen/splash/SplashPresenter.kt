/*
 * Runs the splash-screen startup as one sequential RxJava chain. It prepares localization files,
 * aligns the app language with the system language, refreshes the string, URL and EULA resources,
 * stores device info with its notification topics, and checks the server for newer FRAME firmware.
 * The chain's result, the list of new firmwares or an empty list on any failure, is handed to the
 * view when it moves to the home screen. Effect synchronization then starts in every case. The
 * other overridden methods are separate one-shot tasks that add their subscriptions to the shared
 * `disposables`.
 */
package com.fenrovex.typef.screen.splash

import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.GlobalVariables
import com.fenrovex.typef.common.utils.BuildFlavourUtils
import com.fenrovex.typef.repositories.data.usecase.CheckEULAUseCase
import com.fenrovex.typef.repositories.data.usecase.CheckTutorialUseCase
import com.fenrovex.typef.repositories.data.usecase.SetLaunchedSplashUseCase
import com.fenrovex.typef.repositories.effect.usecase.LocalEffectsUseCase
import com.fenrovex.typef.repositories.effect.usecase.SynchronizeEffectsManager
import com.fenrovex.typef.repositories.entities.firmware.FirmwareInfoEntity
import com.fenrovex.typef.repositories.entities.firmware.ProductModel
import com.fenrovex.typef.repositories.firmware.usecase.CheckUpdatableUseCase
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareSharedPrefManageUseCase
import com.fenrovex.typef.repositories.firmware.usecase.GetFirmwareInfoServerUseCase
import com.fenrovex.typef.repositories.localization.usecase.GetCurrentRegionUseCase
import com.fenrovex.typef.repositories.localization.usecase.LocalizationUseCase
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteOriginFileUseCase
import com.fenrovex.typef.repositories.notification.usecase.NotificationFCMUseCase
import com.fenrovex.typef.repositories.settings.usecase.LanguageSettingUseCase
import com.fenrovex.typef.repositories.settings.usecase.NotificationSettingsUseCase
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SplashPresenter
@Inject
constructor(
    private val notificationFCMUseCase: NotificationFCMUseCase,
    private val localizationUC: LocalizationUseCase,
    private val getCurrentRegionUseCase: GetCurrentRegionUseCase,
    private val settingLanguageUC: LanguageSettingUseCase,
    private val setLaunchedSplashUseCase: SetLaunchedSplashUseCase,
    private val getFirmwareInfoServerUseCase: GetFirmwareInfoServerUseCase,
    private val firmwareSharedPrefManageUseCase: FirmwareSharedPrefManageUseCase,
    private val checkUpdatableUseCase: CheckUpdatableUseCase,
    private val checkEULAUseCase: CheckEULAUseCase,
    private val checkTutorialUseCase: CheckTutorialUseCase,
    private val localEffectUseCase: LocalEffectsUseCase,
    private val synchronizeEffectsManager: SynchronizeEffectsManager,
    private val notificationSettingsUseCase: NotificationSettingsUseCase,
    private val cacheRemoteUseCase: CacheRemoteOriginFileUseCase
) : SplashContract.Presenter() {



    override fun onScreenLaunched() {
        // Each `andThen` step starts only after the previous one completes, so resources load
        // after their files are updated. Any error skips all later steps. The 60-second timeout
        // covers the whole assembled chain, not each step. `getImageSplashScreen` fires as soon as
        // the default files are in place, without waiting for the rest.
        val initSettingAndResource =
            localizationUC.copyDefaultFilesIfNeeded().doOnComplete { getImageSplashScreen() }
                .andThen(localizationUC.updateLatestRegionMetaData())
                .andThen(localizationUC.loadRegionMetaData())
                .andThen(checkSyncBetweenAppSettingAndSystemSetting())
                .andThen(localizationUC.updateLatestStringLocalizeFile())
                .andThen(localizationUC.updateLatestURLFile())
                .andThen(localizationUC.getEULAResource())
                .andThen(localizationUC.loadStringResources())
                .andThen(localizationUC.loadURLResources())
                .andThen(getDeviceInfo())
                .andThen(checkNewFirmware())
                .timeout(60000, TimeUnit.MILLISECONDS)


        val disposable = initSettingAndResource
            .applyScheduler()
            .doFinally {
                DebugLog.d("Done reset all effects")
                setupEffectLocal()
            }
            .subscribe({
                view?.moveToHomeActivity(it)
            }, {
                DebugLog.e(it.message ?: "")
                // On a failure or timeout, the home screen still opens, with an empty firmware
                // list.
                view?.moveToHomeActivity(arrayListOf())
            })
        disposable.addToCompositeDisposable(disposables)

        // This is called once subscribe returns, not from a chain callback, so the launched flag
        // is set whatever the chain's outcome.
        setLaunchedSplashUseCase.setLaunchedSplash()
    }

    // `defer` makes the language check read the current settings at subscription time, after
    // region metadata has loaded. When the regions differ, it disables unzipping of the default
    // effects, resets EULA and tutorial, and stores the system language code. `onErrorComplete`
    // keeps a failure here from stopping the launch chain.
    private fun checkSyncBetweenAppSettingAndSystemSetting(): Completable {
        return Completable.defer {
            val checkSystemLanguage = localizationUC.getCurrentLanguageCode()
            if (!localizationUC.isLanguageSameRegionAsSystemLanguage(checkSystemLanguage)) {
                DebugLog.d("NOT Same region")
                return@defer localEffectUseCase.setFlagToUnzipEffectDefault(false).andThen(
                    Completable.defer {
                        val systemLanguageCode =
                            localizationUC.getSystemLanguageCode()
                        // Show EULA and tutorial again for the new language
                        setDisplayEULAAndTutorialScreen()
                        // Returning this Completable from the inner `defer` is what makes the
                        // language write happen.
                        updateCurrentLanguage(systemLanguageCode)
                    }
                )
            } else {
                DebugLog.d("Same region")
                Completable.complete()
            }
        }.onErrorComplete().doOnComplete {
            // `blockingGet` blocks the thread on which this completion runs until the tutorial
            // state is read.
            val hasReadAllTutorial = checkTutorialUseCase.checkTutorial().blockingGet()
            GlobalVariables.hasReadAllTutorial = hasReadAllTutorial
        }
    }

    // Marks the EULA as not accepted and the tutorial as unread, so both screens are shown again.
    private fun setDisplayEULAAndTutorialScreen() {
        checkEULAUseCase.setAllowEULA(isAllow = false)
        checkTutorialUseCase.setUnReadTutorial()
    }

    // Inside `defer`, the language code is written only when the chain subscribes, not when the
    // chain is built.
    private fun updateCurrentLanguage(cloudLanguage: String): Completable {
        return Completable.defer {
            settingLanguageUC.setLanguageCode(cloudLanguage)
            Completable.complete()
        }
    }

    private fun getDeviceInfo(): Completable {
        return Completable.defer {
            // The saved topics are read before the latest device info is fetched, so the topic
            // subscription gets the previous topics alongside the new info.
            val savedSubscribeTopics = localizationUC.getSavedSubscribeTopics()
            return@defer localizationUC.getLatestDeviceInfo().doOnSuccess { deviceInfoEntity ->
                notificationFCMUseCase.subscribeTopicsOfDeviceInfo(
                    deviceInfoEntity,
                    savedSubscribeTopics
                )
                // Device info is saved only after the topic subscription call. `ignoreElement`
                // drops the value so this fits the Completable chain.
                localizationUC.saveDeviceInfo(deviceInfoEntity)
            }.ignoreElement()
        }
    }

    override fun onGetCurrentRegionCode() {
        view?.logUserPropertyFADefine(getCurrentRegionUseCase.getCurrentRegion().code)
    }

    private fun checkNewFirmware(): Single<ArrayList<FirmwareInfoEntity>> {
        return firmwareSharedPrefManageUseCase.getDeviceVersion(ProductModel.FRAME).flatMap {
            // "0.0.0.0" means no device version is known yet
            if (it != "0.0.0.0") {
                return@flatMap getVersionsDifference(it)
            } else {
                return@flatMap Single.just(arrayListOf<FirmwareInfoEntity>())
            }
        }
    }

    private fun getVersionsDifference(localVersion: String): Single<ArrayList<FirmwareInfoEntity>> {
        // `zip` waits for both the server response and the stored mobile version. If either fails,
        // the launch chain fails and the home screen gets an empty list.
        return Single.zip(
            getFirmwareInfoServerUseCase.request(
                localVersion,
                ProductModel.FRAME
            ),
            firmwareSharedPrefManageUseCase.getMobileVersion(ProductModel.FRAME),
            BiFunction { firmwareResponse, mobileVersion ->
                checkUpdatableUseCase.checkHaveNewerVersion(
                    mobileVersion,
                    firmwareResponse.firmwareInfo.firmwareVersion
                ) to firmwareResponse.firmwareInfo
            }
        ).map {
            val mustUpdateFirmware = it.first
            val firmware = it.second
            val listNewFirmwares = arrayListOf<FirmwareInfoEntity>()
            // Both the version comparison and the firmware's own flag must be true, so the list
            // holds at most one entry.
            if (mustUpdateFirmware && firmware.haveNewFirmware()) {
                listNewFirmwares.add(firmware)
            }
            return@map listNewFirmwares
        }
    }

    private fun getImageSplashScreen() {
        // This subscribes independently of the main chain, loading region metadata again to pick
        // the splash image. Failures are only logged, and the app-wide region is set before the
        // view is told.
        val disposable = localizationUC.loadRegionMetaData().applyScheduler()
            .subscribe({
                val currentRegionCode = getCurrentRegionUseCase.getCurrentRegion().code
                CanonApplication.instance.region = currentRegionCode
                view?.showImageSplashScreen(regionCode = currentRegionCode)
            }, {
                DebugLog.d(it.message ?: "")
            })
        disposable.addToCompositeDisposable(disposables)
    }

    private fun setupEffectLocal() {
        // The current region code is read when the chain finishes, so it reflects any language
        // change made during launch.
        synchronizeEffectsManager.startCheckSynchronizeEffect(
            localEffectUseCase,
            0,
            getCurrentRegionUseCase.getCurrentRegion().code
        )
    }

    override fun startWorkingNotificationCN() {
        // This applies to the China build flavour only, and the worker starts only when the stored
        // notification setting is true.
        if (!BuildFlavourUtils.isChina()) {
            return
        }
        val disposable = notificationSettingsUseCase.getNotificationSetting().applyScheduler()
            .subscribe({
                if (it) {
                    notificationSettingsUseCase.startWorkingNotification()
                }
            }, {
                DebugLog.d(it.message ?: "")
            })
        disposable.addToCompositeDisposable(disposables)
    }


    override fun clearFileTempFolder() {
        // Errors while deleting the temp folder are ignored, and this subscription is not added to
        // `disposables`.
        cacheRemoteUseCase.deleteFileTempFolder().applyScheduler().onErrorComplete().subscribe()
    }
}
