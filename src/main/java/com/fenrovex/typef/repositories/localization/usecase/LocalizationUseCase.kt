/*
 * Coordinates localization data between the repository, the location helper and shared
 * preferences. Device info comes from the server, with a local fallback. Bundled default files are
 * copied once, and copied again whenever the stored version name differs from CURRENT_VERSION.
 * Region metadata, strings, URLs and the EULA are loaded from local storage or refreshed from the
 * server. The update methods and getEULAResource log and swallow failures so that callers' chains
 * continue. The deferred methods read the current region and language at subscription time rather
 * than when the Completable is built.
 */
package com.fenrovex.typef.repositories.localization.usecase

import android.content.SharedPreferences

import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.connector.ble.BLEConnectorRepository
import com.fenrovex.typef.repositories.entities.DeviceInfoEntity
import com.fenrovex.typef.repositories.entities.region.RegionEntity
import com.fenrovex.typef.repositories.localization.ILocalizationRepository
import com.fenrovex.typef.repositories.settings.usecase.LanguageSettingUseCase
import com.galratec.mvpbase.mvp.utils.DebugLog

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

class LocalizationUseCase @Inject constructor(
        @RealRepo private val localizationRepository: ILocalizationRepository,
        private val canonLocationHelper: ICanonLocationHelper,
        private val sharedPreferences: SharedPreferences,
        private val settingLanguageUC: LanguageSettingUseCase,
        private val bleConnectorRepository: BLEConnectorRepository
) {

    companion object {
        const val KEY_CURRENT_VERSION_NAME = "KEY_CURRENT_VERSION_NAME"
        /**
         * Despite the name, this key holds a boolean flag that is set only after the first
         * default-file copy completes.
         */
        const val KEY_LAST_COPIED_LOCALIZATION_VERSION = "LOCALIZE_DEFAULT_FILES_COPIED"
        /**
         * Compared with the stored version name. Any mismatch, including the empty default when
         * nothing is stored, triggers a recopy.
         */
        const val CURRENT_VERSION = "1.2.1"
    }

    /**
     * The server is tried first, and a successful response also saves its simpleAP mode.
     */
    fun getLatestDeviceInfo() = localizationRepository.getDeviceInfoFromServer()
            .doOnSuccess {
                bleConnectorRepository.saveSimpleAPModeToDB(it.simpleAP)
            }
            .onErrorResumeNext { error ->
                bleConnectorRepository.saveSimpleAPModeToDB(null)
                DebugLog.e(error.message ?: "")
                // On any server failure, the simpleAP mode is cleared and cached device info is
                // returned instead. The Single fails only when the cache is empty as well.
                localizationRepository.getLocalDeviceInfo()?.let {
                    Single.just(it)
                } ?: Single.error(Throwable("Do not have DeviceInfo in local storage"))
            }

    fun getSavedSubscribeTopics() = localizationRepository.getDeviceInfoTopics()

    fun saveDeviceInfo(deviceInfoEntity: DeviceInfoEntity) = localizationRepository.saveDataDeviceInfo(deviceInfoEntity)

    fun copyDefaultFilesIfNeeded(): Completable {
        // Defaults were copied before, so they are copied again only when the stored version
        // differs. For example, a stored "1.2.0" against "1.2.1" causes a recopy.
        return if (sharedPreferences.getBoolean(KEY_LAST_COPIED_LOCALIZATION_VERSION, false)) {
            DebugLog.d("Have copied localization files")
            if (CURRENT_VERSION != getSavedVersionApp()) {
                DebugLog.d("The version is up. Recopy localization files")
                // The version is saved only after the copy completes, so a failed recopy is
                // retried on the next call.
                localizationRepository.copyDefaultFiles().doOnComplete {
                    saveCurrentVersionApp()
                }
            } else Completable.complete()
        } else {
            DebugLog.d("Copy localization files")
            // The version is written as soon as this method runs, before subscription. The flag is
            // set only after the copy completes, so a failed first copy leaves it false and the
            // next call takes this branch again.
            saveCurrentVersionApp()
            localizationRepository.copyDefaultFiles().doOnComplete {
                with(sharedPreferences.edit()) {
                    putBoolean(KEY_LAST_COPIED_LOCALIZATION_VERSION, true)
                    apply()
                }
            }
        }
    }

    private fun saveCurrentVersionApp() {
        with(sharedPreferences.edit()) {
            putString(KEY_CURRENT_VERSION_NAME, CURRENT_VERSION)
            apply()
        }
    }

    private fun getSavedVersionApp() = sharedPreferences.getString(KEY_CURRENT_VERSION_NAME, "") ?: ""

    /**
     * Refresh errors are logged and turned into completion, so callers cannot tell a failed
     * refresh from a successful one.
     */
    fun updateLatestRegionMetaData() = localizationRepository.updateLatestRegionMetaData()
            .onErrorResumeNext {
                DebugLog.e(it.message ?: "")
                Completable.complete()
            }

    /**
     * Reads the stored region metadata and hands it to the location helper. Errors from either
     * step propagate.
     */
    fun loadRegionMetaData(): Completable = localizationRepository.getLocalRegionMetaData()
            .flatMapCompletable { metaDataEntity ->
                canonLocationHelper.loadRegionMetaData(metaDataEntity)
            }

    fun loadStringResources() = canonLocationHelper.loadLocalizeResource()

    /**
     * defer runs the loaded-metadata check at subscription rather than at creation.
     */
    fun loadLocalizeDataIfNeeded(): Completable = Completable.defer {
        if (canonLocationHelper.haveLoadedMetaData()) {
            Completable.complete()
        } else {
            // Metadata loads first, then strings, then URLs, and each step starts only after the
            // previous one completes.
            loadRegionMetaData()
                    .andThen(loadStringResources())
                    .andThen(loadURLResources())
        }
    }

    /**
     * Update latest strings file
     */
    fun updateLatestStringLocalizeFile() = Completable.defer {
        // Region and language are read at subscription, so resubscribing picks up a changed
        // language.
        val region = canonLocationHelper.region
        val currentLanguage = canonLocationHelper.currentLanguageCode
        // Looks up the latest version for this region and language, then updates that file and
        // discards its result value.
        canonLocationHelper.getLanguageVersion(region.code, currentLanguage)
                .flatMapCompletable { latestVersion ->
                    localizationRepository.updateLatestLocalizeStringFile(region.code, currentLanguage, latestVersion)
                            .ignoreElement()
                }
    }.onErrorResumeNext { error ->

        val region = canonLocationHelper.region
        val currentLanguage = canonLocationHelper.currentLanguageCode
        // After any failure, if no file exists for the current language, the language falls back
        // to the region's default. The error is then logged and swallowed.
        if (!checkFileLanguageExisted(region.code, currentLanguage)) {
            settingLanguageUC.setLanguageCode(region.defaultLanguage)
        }
        DebugLog.e(error.message ?: "")
        Completable.complete()
    }

    private fun checkFileLanguageExisted(regionCode: String, languageCode: String): Boolean {
        val file = canonLocationHelper.getLanguageFilePath(regionCode, languageCode)
        return file.exists()
    }

    /**
     * Update latest strings file
     */
    fun updateLatestStringLocalizeFile(region: RegionEntity, languageCode: String, languageVersion: Int) =
            localizationRepository.updateLatestLocalizeStringFile(region.code, languageCode, languageVersion)
                    .ignoreElement()
                    .onErrorComplete()

    /**
     * Follows the same pattern as the string update but is keyed by region only. Failures are
     * logged at debug level and swallowed.
     */
    fun updateLatestURLFile() = Completable.defer {
        val region = canonLocationHelper.region
        canonLocationHelper.getURLsVersion(region)
                .flatMapCompletable { latestVersion ->
                    localizationRepository.updateLatestLocalizeURLFile(region.code, latestVersion, 1)
                            .ignoreElement()
                }
    }.onErrorResumeNext { error ->
        DebugLog.d(error.message ?: "")
        Completable.complete()
    }

    /**
     * Fetches the EULA for the current region and language at subscription, ignoring both the
     * fetched value and any error.
     */
    fun getEULAResource() = Completable.defer {
        val region = canonLocationHelper.region
        val currentLanguageCode = canonLocationHelper.currentLanguageCode
        localizationRepository.getEULAResource(region.code, currentLanguageCode)
                .ignoreElement()
                .onErrorComplete()
    }

    /**
     * Called as the last step of loadLocalizeDataIfNeeded, after metadata and strings have loaded.
     */
    fun loadURLResources() = canonLocationHelper.loadURLResources()

    fun getCurrentLanguageCode() = canonLocationHelper.currentLanguageCode

    fun getSystemLanguageCode() = canonLocationHelper.systemLanguageCode

    fun isLanguageSameRegionAsSystemLanguage(currentLanguageCode: String) =
            canonLocationHelper.isLanguageSameRegionAsSystemLanguage(currentLanguageCode)
}
