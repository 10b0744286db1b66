/*
 * Loads the supported languages and switches the app language. Picking a different language builds
 * one RxJava Completable chain. The chain refreshes the language file when internet is allowed,
 * saves the code, reloads string and URL resources, and refreshes device info and notification
 * topics. Only after that does it ask the view to restart. The selection is compared with
 * currentLanguageCode, which loadInitData sets, and picking the current language only dismisses
 * the sheet.
 */
package com.fenrovex.typef.screen.settings.sheet.language

import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.entities.region.LanguageEntity
import com.fenrovex.typef.repositories.entities.region.RegionEntity
import com.fenrovex.typef.repositories.localization.usecase.GetLanguagesRegionSupportUseCase
import com.fenrovex.typef.repositories.localization.usecase.LocalizationUseCase
import com.fenrovex.typef.repositories.notification.usecase.NotificationFCMUseCase
import com.fenrovex.typef.repositories.settings.usecase.LanguageSettingUseCase
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import io.reactivex.Completable
import javax.inject.Inject

class SettingLanguageActionSheetPresenter @Inject constructor(
    private val getLanguagesRegionSupportUC: GetLanguagesRegionSupportUseCase,
    private val languageSettingUC: LanguageSettingUseCase,
    private val localizationUseCase: LocalizationUseCase,
    private val canonLocationHelper: ICanonLocationHelper,
    private val notificationFCMUseCase: NotificationFCMUseCase,
    private val cameraDevicesManager: CameraDevicesManager
    ) : SettingLanguageActionSheetContract.Presenter() {

    /**
     * loadInitData clears this list before filling it, so repeated loads add no duplicate entries;
     * the same instance is handed to the view.
     */
    private val languagesSupport = mutableListOf<LanguageEntity>()
    /**
     * Empty until loadInitData runs, so any selection made before then counts as a change.
     */
    private var currentLanguageCode: String = ""

    override fun loadInitData() {
        getLanguagesRegionSupportUC.request().apply {
            languagesSupport.clear()
            languagesSupport.addAll(this)
        }
        currentLanguageCode = getLanguagesRegionSupportUC.getCurrentLanguageCode()
        view?.showLanguagesSupport(currentLanguageCode, languagesSupport)
    }

    override fun selectLanguage(language: LanguageEntity) {
        // Select language include 2 case: downloaded or not downloaded
        val region = canonLocationHelper.getRegion()
        val languageFilePath = canonLocationHelper.getLanguageFilePath(region.code, language.code)
        if (currentLanguageCode != language.code) {
            view?.showLoading(true)
            // Existence is read once here, before any download attempt, to choose which chain
            // runs.
            if (languageFilePath.exists()) {
                // Language file downloaded before
                // 1. Check language file update to latest or not,
                //             if it fails => keep going with the downloaded file
                // 2. Change language and reload localized resources
                val changeLanguageOb = checkAndUpdateLanguageFile(region, language.code)
                    .onErrorComplete()
                    .andThen(changeDownloadedLanguage(language.code))
                    .andThen(getDeviceInfo()).onErrorComplete()

                // The last onErrorComplete wraps the whole chain, so a failure while changing the
                // language or in getDeviceInfo still completes and the app restarts; this branch
                // never shows the failure dialog. doFinally hides the loading indicator either
                // way.
                val disposable = changeLanguageOb
                    .applyScheduler()
                    .doFinally { view?.showLoading(false) }
                    .subscribe({
                        view?.restartApplication()
                    })
                disposable.addToCompositeDisposable(disposables)
            } else {
                // Language file not exist
                // 1. Check language file update to latest or not
                // 2. Try check from local => if error => file not exist => show fail dialog
                // 3. Change language and reload localized resources
                val downloadLanguageObs = checkAndUpdateLanguageFile(region, language.code)
                    .andThen(checkFileLanguageExistedOrNot(region.code, language.code))
                    .andThen(getDeviceInfo())

                // An error here comes either from the file still missing after the update step or
                // from getDeviceInfo refusing while on the camera's Wi-Fi; either one shows the
                // failure dialog instead of restarting.
                downloadLanguageObs
                    .applyScheduler()
                    .doFinally { view?.showLoading(false) }
                    .subscribe({
                        view?.restartApplication()
                    }, { e ->
                        DebugLog.e(e.message ?: "")
                        view?.showDownloadLanguageFailDialog()
                    }).addToCompositeDisposable(disposables)
            }
        } else {
            view?.dismissActionSheet()
        }
    }

    private fun checkFileLanguageExistedOrNot(
        regionCode: String,
        languageCode: String
    ): Completable {
        val languageFilePath = canonLocationHelper.getLanguageFilePath(regionCode, languageCode)
        // Deferred so the file is checked at subscription, after the preceding update step has had
        // its chance to download it, not when the chain is assembled.
        return Completable.defer {
            return@defer if (languageFilePath.exists()) {
                changeDownloadedLanguage(languageCode)
            } else {
                Completable.error(Throwable("File not exist"))
            }
        }
    }

    private fun checkAndUpdateLanguageFile(
        region: RegionEntity,
        languageCode: String
    ): Completable {
        val getLanguageVersionObs = canonLocationHelper.getLanguageVersion(region.code, languageCode)
        // The trailing onErrorComplete turns any error into completion, the camera Wi-Fi refusal
        // included, so this step never fails the chains built on it.
        return getLanguageVersionObs.flatMapCompletable { versionCode ->
            return@flatMapCompletable if (cameraDevicesManager.cannotUseInternetWhileConnectWIFI()) {
               Completable.error(Throwable("Photo is connecting with WIFI of camera device"))
            } else {
                localizationUseCase.updateLatestStringLocalizeFile(region, languageCode, versionCode)
            }
        }.onErrorComplete()
    }

    /**
     * Runs strictly in order: save the code, then load string resources, then URL resources; an
     * error in any step skips the ones after it.
     */
    private fun changeDownloadedLanguage(languageCode: String): Completable {
        return saveCodeWhenChangeLanguage(languageCode)
            .andThen(localizationUseCase.loadStringResources())
            .andThen(localizationUseCase.loadURLResources())
    }

    private fun saveCodeWhenChangeLanguage(languageCode: String): Completable {
        // Deferred so the code is written only when the subscribed chain reaches this step, not
        // when selectLanguage builds the chain.
        return Completable.defer {
            languageSettingUC.setLanguageCode(languageCode)
            Completable.complete()
        }
    }

    override fun clickCloseActionSheet() {
        view?.dismissActionSheet()
    }

    private fun getDeviceInfo() =
        Completable.defer {
            if (!cameraDevicesManager.cannotUseInternetWhileConnectWIFI()) {
                val subscribeTopics = localizationUseCase.getSavedSubscribeTopics()
                localizationUseCase.getLatestDeviceInfo().doOnSuccess {
                    notificationFCMUseCase.subscribeTopicsOfDeviceInfo(it, subscribeTopics)
                    localizationUseCase.saveDeviceInfo(it)
                }.ignoreElement()
            } else {
                Completable.error(Throwable("Photo is connecting with WIFI of camera device"))
            }
        }
}
