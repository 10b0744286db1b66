/*
 * Implements the localization repository by combining the networking service, the location helper,
 * a private shared-preferences file and JSON files under internal storage. Device info is kept as
 * Gson JSON in preferences, and the saved device token is sent back on the next server request.
 * Region metadata follows a fixed chain: the local file's version is read, remote metadata for
 * that version is requested, and the result overwrites the local file. String and URL files are
 * first checked remotely, then downloaded and stored under region or language subfolders. Every
 * file write ends in copyStream.
 */
package com.fenrovex.typef.repositories.localization

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.fenrovex.typef.Constants
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.common.utils.SystemUtils
import com.fenrovex.typef.di.ApplicationContext
import com.fenrovex.typef.networking.NetworkingService
import com.fenrovex.typef.repositories.entities.DeviceInfoEntity
import com.fenrovex.typef.repositories.entities.region.RegionManagementEntity
import com.fenrovex.typef.screen.tutorial.model.TutorialItemInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galratec.mvpbase.mvp.utils.DebugLog
import io.reactivex.Completable
import io.reactivex.Single
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import javax.inject.Inject

class LocalizationRepository @Inject constructor(private val networkingService: NetworkingService,
                                                 @ApplicationContext private val context: Context,
                                                 private val locationHelper: ICanonLocationHelper) : ILocalizationRepository {

    /**
     * The helper's code takes priority; the default locale is only a fallback. For example, an
     * empty helper code with locale en_US yields "en_us".
     */
    private fun getLanguageCode(): String {
        val currentLocale = Locale.getDefault()
        var currentLanguageCode = locationHelper.getCurrentLanguageCode()
        if (currentLanguageCode.isEmpty()) {
            currentLanguageCode = currentLocale.toString().lowercase(currentLocale)
        }
        return currentLanguageCode
    }

    override fun getDeviceInfoFromServer(): Single<DeviceInfoEntity> {
        val version = "1.2.1"
        val release = Build.VERSION.RELEASE
        // With no saved device info, an empty token is sent.
        val localDeviceInfo = getLocalDeviceInfo()
        val token = localDeviceInfo?.deviceToken ?: ""

        return networkingService.requestDeviceInfoToServer("Android", release, locationHelper.getCountryCode(), getLanguageCode(),
            token, version, 1)
    }

    override fun getDeviceInfoTopics(): List<String> {
        return getLocalDeviceInfo()?.topic ?: listOf()
    }

    /**
     * The preference file name and KEY_DEVICE_INFO must match saveDataDeviceInfo, or saved data is
     * never read back.
     */
    override fun getLocalDeviceInfo(): DeviceInfoEntity? {
        val pref: SharedPreferences? =
            context.getSharedPreferences("com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS",
                Context.MODE_PRIVATE)

        var deviceInfo: DeviceInfoEntity? = null
        if (pref != null) {
            // With nothing stored, an empty string is handed to Gson, which yields no entity
            // instead of throwing.
            val readData = pref.getString(KEY_DEVICE_INFO, "") ?: ""
            val gson = Gson()
            deviceInfo = gson.fromJson(readData, object : TypeToken<DeviceInfoEntity>()
            {}.type)
        }
        return deviceInfo
    }

    override fun saveDataDeviceInfo(deviceInfo: DeviceInfoEntity) {
        val pref: SharedPreferences =
            context.getSharedPreferences("com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS",
                Context.MODE_PRIVATE)
        val editor = pref.edit()

        val gSon = Gson()
        val deviceInfoData: String = gSon.toJson(deviceInfo,
            object : TypeToken<DeviceInfoEntity>() {}.type)
        editor.putString(KEY_DEVICE_INFO, deviceInfoData)
        // apply() commits in the background, so a read right after this call goes through the
        // in-memory preferences, not the disk.
        editor.apply()
    }

    /**
     * Order matters: the remote request needs the local version, so a missing local file still
     * produces a request using a default-constructed entity's version.
     */
    override fun updateLatestRegionMetaData(): Completable {
        return this.getRemoteRegionMetaData()
            .flatMapCompletable {
                DebugLog.d("Update remote region data to local")
                saveRegionMetaDataToLocal(it)
            }
    }

    override fun copyDefaultFiles(): Completable {
        // defer postpones the asset copy until subscription, so it runs on the subscriber's
        // thread. Anything copyAllFiles throws becomes the Completable's error.
        return Completable.defer {
            copyAllFiles(ASSET_DEFAULT_FILE_FOLDER)
            Completable.complete()
        }
    }

    /**
     * Walks the asset tree recursively and rebuilds it under DEFAULT_FILES_STORE_INTERNAL_PATH,
     * keeping the full asset-relative path including the root folder name. For example,
     * Localize/a/b.json is written to <store path>/Localize/a/b.json.
     */
    private fun copyAllFiles(path: String) {
        val assetManager = context.assets
        val files: Array<String>? = assetManager.list(path)

        files?.forEach { s ->
            val filePath = "$path/$s"
            // Is directory
            if (filePath.indexOf('.') < 0) {
                copyAllFiles(filePath)
            } else {
                var inputStream: InputStream?
                var outputStream: OutputStream?
                try {
                    inputStream = assetManager.open(filePath)
                    val outputFile = File(Constants.Localization.DEFAULT_FILES_STORE_INTERNAL_PATH, filePath)
                    outputFile.parentFile.mkdirs()
                    outputStream = FileOutputStream(outputFile)
                    copyStream(inputStream, outputStream)
                } catch (e: IOException) {
                    DebugLog.e(e.message ?: "")
                }
            }
        }
    }

    override fun getRemoteRegionMetaData(): Single<RegionManagementEntity> {
        return this.getLocalRegionMetaData()
            .flatMap { region ->
                networkingService.requestRegionMetaData(region.version)
            }
    }

    override fun saveRegionMetaDataToLocal(data: RegionManagementEntity) : Completable {
        return Completable.defer {
            val gSon = Gson()
            val inputStream = ByteArrayInputStream(gSon.toJson(data).toByteArray(Charsets.UTF_8))
            // This writes under DEFAULT_FILES_INTERNAL_PATH, the same location
            // getLocalRegionMetaData reads, and replaces any earlier file.
            val outputFile = File(Constants.Localization.DEFAULT_FILES_INTERNAL_PATH, REGION_META_DATA_FILE_NAME)
            val outputStream = outputFile.outputStream()
            copyStream(inputStream, outputStream)
            Completable.complete()
        }
    }

    override fun getLocalRegionMetaData(): Single<RegionManagementEntity> {
        return Single.defer {
            val file = File(Constants.Localization.DEFAULT_FILES_INTERNAL_PATH, REGION_META_DATA_FILE_NAME)
            // A missing file gives a default entity rather than an error. A file that cannot be
            // read or parsed makes the Single fail.
            if (!file.exists()) return@defer Single.just(RegionManagementEntity())
            val reader = FileReader(file)
            val gson = Gson()
            val regionObject = gson.fromJson<RegionManagementEntity>(reader, object : TypeToken<RegionManagementEntity>() {}.type)
            Single.just(regionObject)
        }
    }

    override fun getDataTutorial(): Single<List<TutorialItemInfo>>{
        // Deferred so the helper, preferences and screen type are read fresh on each subscription.
        return Single.defer {
            val dataTutorial = ArrayList<TutorialItemInfo>()

            var region: String = locationHelper.getRegion().code
            var language: String = locationHelper.getCurrentLanguageCode()

            val deviceInfo = getLocalDeviceInfo()
            // Saved device info overrides the helper's region and language for the image URLs.
            if (deviceInfo != null) {
                region = deviceInfo.region
                language = deviceInfo.languageCode
            }

            val tablet = SystemUtils.isTablet(context)
            val tabletOrPhone = if (tablet) "tablet" else "phone"

            val components = mapOf(1 to if (tablet) R.drawable.tablet_1 else R.drawable.phone_1,
                2 to if (tablet) R.drawable.tablet_2 else R.drawable.phone_2,
                3 to if (tablet) R.drawable.tablet_3 else R.drawable.phone_3,
                4 to if (tablet) R.drawable.tablet_4 else R.drawable.phone_4)

            // 1 until 5 yields pages 1 to 4, so the list always holds four items. For example, on
            // a tablet page 2 uses tablet_2, and its URL is formatted from region, language, 2 and
            // "tablet".
            for (i in 1 until 5) {
                val image = components[i]
                    ?: R.drawable.phone_1 // Show phone_1 instead if error
                val url = String.format(Locale.ENGLISH, TUTORIAL_DOWNLOAD_URL, region, language, i, tabletOrPhone)
                dataTutorial.add(TutorialItemInfo(R.layout.tutorial_page, image, url))
            }

            Single.just(dataTutorial)
        }
    }

    override fun updateLatestLocalizeStringFile(regionCode: String, languageCode: String, versionLanguage: Int): Single<Boolean> {
        // Returns false when no update exists or the URL is empty. Download or write failures are
        // logged and also give false. Only a failed version check makes the Single error.
        return networkingService.checkingStringLocalizeFile(regionCode, languageCode, versionLanguage)
            .flatMap {
                if (it.isUpdateAvailable && it.url.isNotEmpty()) {
                    try {
                        // blockingGet runs the download synchronously on the thread that emitted
                        // the check result.
                        val inputStream = networkingService.downloadFile(it.url).blockingGet().byteStream()
                        // Each region and language pair gets its own localize.json, and a new
                        // download overwrites the old one.
                        val localizeFile = File(Constants.Localization.DEFAULT_FILES_INTERNAL_PATH, "Strings/$regionCode/$languageCode/localize.json")
                        if(localizeFile.parentFile.exists().not()) {
                            localizeFile.parentFile.mkdirs()
                        }
                        val outputStream = FileOutputStream(localizeFile)
                        copyStream(inputStream, outputStream)
                        Single.just(true)
                    } catch (exception: Exception) {
                        DebugLog.e(exception.message ?: "")
                        Single.just(false)
                    }

                } else {
                    Single.just(false)
                }
            }
    }

    override fun updateLatestLocalizeURLFile(regionCode: String, versionUrl: Int, appType: Int): Single<Boolean> {
        return networkingService.checkingStringURLFile(regionCode, versionUrl, appType)
            .flatMap {
                if (it.isUpdateAvailable && it.url.isNotEmpty()) {
                    try {
                        val inputStream = networkingService.downloadFile(it.url).blockingGet().byteStream()

                        // URL files are stored per region only, with no language folder.
                        val URLFile = File(Constants.Localization.DEFAULT_FILES_INTERNAL_PATH, "URLs/$regionCode/url.json")
                        if (URLFile.parentFile.exists().not()) {
                            URLFile.parentFile.mkdirs()
                        }

                        val outputStream = FileOutputStream(URLFile)
                        copyStream(inputStream, outputStream)
                        Single.just(true)
                    } catch (exception: Exception) {
                        DebugLog.e(exception.message ?: "")
                        Single.just(false)
                    }
                } else {
                    Single.just(false)
                }
            }
    }

    override fun getEULAResource(regionCode: String, languageCode: String): Single<Boolean> {
        // On success the EULA URL is stored in the location helper and the Single always emits
        // true. A network failure comes through as an error, not false.
        return networkingService.getEULAResource(regionCode, languageCode)
            .flatMap {
                    locationHelper.setEULAResource(it.url)
                    Single.just(true)
            }
    }

    /**
     * Closes both streams only after a full copy; on an exception neither is closed and the error
     * is printed and rethrown to the caller.
     */
    private fun copyStream(inputStream: InputStream, outputStream: OutputStream) {
        try {
            // Copies in chunks of at most BUFFER_SIZE bytes until read returns -1. For example,
            // 2500 bytes are written as 1024, 1024 and then 452.
            val buf = ByteArray(BUFFER_SIZE)
            var len: Int
            len = inputStream.read(buf)
            while (len != -1) {
                outputStream.write(buf, 0, len)
                len = inputStream.read(buf)
            }
            outputStream.close()
            inputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    companion object {
        /**
         * The preference key shared by the save and load of device info.
         */
        private const val KEY_DEVICE_INFO = "KEY_DEVICE_INFO"
        /**
         * The asset root folder that copyDefaultFiles starts walking from.
         */
        private const val ASSET_DEFAULT_FILE_FOLDER = "Localize"
        private const val REGION_META_DATA_FILE_NAME = "region-meta-data.json"
        /**
         * The four format arguments are region, language, page number and "tablet" or "phone", in
         * that order.
         */
        private const val TUTORIAL_DOWNLOAD_URL = "https://beta-tutorial.cdn.example/tutorial/%s/%s/%s_%s.jpg"
        private const val BUFFER_SIZE = 1024
    }
}
