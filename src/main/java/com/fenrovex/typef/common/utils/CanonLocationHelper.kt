/*
 * Loads localized strings and URL mappings from JSON files under the app's internal localization
 * directory, and works out which region and language apply to the device. Region metadata handed
 * to loadRegionMetaData drives every region lookup; until it arrives, lookups fall back to a bare
 * us_canada region. loadLocalizeResource fills two string maps, the region's default strings and
 * the chosen language's strings, and getStringByLocale searches the language map first and the
 * default map second. loadURLResources fills a map from URL type to URL. The chosen language code
 * is saved to shared preferences on first use, and the display name found while resolving it
 * decides the right-to-left check.
 */
package com.fenrovex.typef.common.utils

import android.app.Application
import com.fenrovex.typef.Constants
import com.fenrovex.typef.repositories.entities.region.RegionEntity
import com.fenrovex.typef.repositories.entities.region.RegionManagementEntity
import com.galratec.mvpbase.mvp.utils.DebugLog
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * One shared instance holds all loaded state; each load call replaces its map or triple, except
 * the URL map, which is only added to.
 */
internal class CanonLocationHelper private constructor(private val context: Application) :
    ICanonLocationHelper {

    /**
     * Null until loadRegionMetaData is subscribed; while null, getRegion returns a new us_canada
     * entity and haveLoadedMetaData is false.
     */
    private var regionMetaDataEntity: RegionManagementEntity? = null

    // 1st: locale, 2nd: resource file version, 3rd: string resources
    private var languageResourcesDefaultOfCountry: Triple<Locale, Int, Map<String, String>> =
        Triple(Locale.getDefault(), 0, mapOf())
    /**
     * Same shape as the default triple, and searched first by getStringByLocale; the Locale stored
     * is the default locale at load time, not any locale passed to a lookup.
     */
    private var languageResourcesOfCountry: Triple<Locale, Int, Map<String, String>> =
        Triple(Locale.getDefault(), 0, mapOf())
    /**
     * Maps URL type keys from url.json to the chosen URL; loadURLResource adds or overwrites
     * entries and never clears them, so keys from an earlier load stay.
     */
    private val resourceURL: MutableMap<String, String> = mutableMapOf()
    /**
     * Returned unchanged by loadEULAResource; stays empty until setEULAResource is called.
     */
    private var resourceEULA: String = ""
    /**
     * Set only when getSystemLanguageCode matches the saved preference to a region language; while
     * empty, isCurrentLanguageDisplayRightToLeft returns false.
     */
    private var currentLanguageDisplayName: String = ""

    companion object {
        private var instance: CanonLocationHelper? = null
        /**
         * Creates the instance on the first call and returns it afterwards, so only the first
         * caller's context is kept and later context arguments are ignored.
         */
        fun getInstances(context: Application): CanonLocationHelper {
            if (instance == null) {
                instance = CanonLocationHelper(context)
            }
            return instance!!
        }
    }

    override fun loadRegionMetaData(regionMetaDataEntity: RegionManagementEntity): Completable {
        // The deferral makes the assignment happen on subscription, not when this method is
        // called.
        return Completable.defer {
            this.regionMetaDataEntity = regionMetaDataEntity
            Completable.complete()
        }
    }

    override fun loadLocalizeResource(): Completable {
        // Both loads run on subscription, default file first; a missing or malformed file gives an
        // empty map and version 0 rather than an error.
        return Completable.defer {
            loadLanguageResourcesDefaultOfCountry()
            loadLanguageResourceOfCountry()
            Completable.complete()
        }
    }

    /**
     * Always points at the region's default folder, e.g. region code us_canada gives
     * Strings/us_canada/default/localize.json, whether or not the file exists.
     */
    private fun getPathFileLanguageDefault(region: RegionEntity): File {
        val countryCode = region.code
        val languageFile: File

        languageFile = File(
            Constants.Localization.DEFAULT_FILES_INTERNAL_PATH,
            "Strings/" + countryCode + "/default" + "/localize.json"
        )
        return languageFile
    }

    /**
     * Tries the requested language, then the region's defaultLanguage, then the default folder;
     * the last path is returned even if missing, and reading it then fails inside
     * loadStringResources, which yields an empty map.
     */
    private fun getPathFileLanguage(region: RegionEntity, languageCode: String): File {
        val countryCode = region.code

        var languageFile = File(
            Constants.Localization.DEFAULT_FILES_INTERNAL_PATH,
            "Strings/$countryCode/${languageCode}/localize.json"
        )
        if (languageFile.exists().not()) {
            languageFile = File(
                Constants.Localization.DEFAULT_FILES_INTERNAL_PATH,
                "Strings/$countryCode/${region.defaultLanguage}/localize.json"
            )
            if (languageFile.exists().not()) {
                languageFile = File(
                    Constants.Localization.DEFAULT_FILES_INTERNAL_PATH,
                    "Strings/$countryCode/default/localize.json"
                )
            }
        }
        return languageFile
    }

    /**
     * Prefers url.json at the region root and falls back to the region's default subfolder,
     * returning that path even if it does not exist either.
     */
    private fun getPathFileURL(region: RegionEntity): File {
        val countryCode = region.code
        var urlFile = File(
            Constants.Localization.DEFAULT_FILES_INTERNAL_PATH,
            "URLs/${countryCode}/url.json"
        )
        if (urlFile.exists().not()) {
            urlFile = File(
                Constants.Localization.DEFAULT_FILES_INTERNAL_PATH,
                "URLs/$countryCode/default/url.json"
            )
        }
        return urlFile
    }

    /**
     * The file is chosen by region alone, so this map does not depend on the selected language.
     */
    private fun loadLanguageResourcesDefaultOfCountry() {
        val languageDefaultCode = getRegion()
        val pathString = getPathFileLanguageDefault(languageDefaultCode).absolutePath
        val resultLoadFile = loadStringResources(pathString)
        val version = resultLoadFile.first
        val data = resultLoadFile.second
        this.languageResourcesDefaultOfCountry =
            Triple(
                getCurrentLocation(),
                version,
                data
            )
    }

    private fun loadLanguageResourceOfCountry() {
        val region = getRegion()
        // On the first run this call also writes the language preference, see
        // getCurrentLanguageCode.
        val languageCode = getCurrentLanguageCode()
        val pathString = getPathFileLanguage(region, languageCode).absolutePath
        DebugLog.d(
            """
      Country code: ${getCountryCode()}
      Region code: ${region.code}
      Language code: ${languageCode}
      Path: $pathString
    """.trimIndent()
        )
        val resultLoadFile = loadStringResources(pathString)
        val version = resultLoadFile.first
        val data = resultLoadFile.second
        this.languageResourcesOfCountry =
            Triple(
                getCurrentLocation(),
                version,
                data
            )
    }

    /**
     * Returns version 0 when the key is absent; if "languages" is missing, the version already
     * read is kept with an empty map, and a failure partway through the loop keeps the entries
     * read so far.
     */
    private fun loadStringResources(pathFile: String): Pair<Int, Map<String, String>> {
        val tempMap = mutableMapOf<String, String>()
        var version = 0
        try {
            val json: JSONObject
            val nodeObject: JSONObject
            json = JSONObject(readFileJSON(pathFile))
            if (json.has("version")) {
                version = json.getInt("version")
            }
            nodeObject = json.getJSONObject("languages")
            val keys = nodeObject.keys()
            while (keys.hasNext()) {
                val key: String = keys.next()
                val value: String = nodeObject.getString(key)
                // Keys are trimmed, so " title" and "title" share one entry and the one read last
                // wins.
                tempMap[key.trim()] = value
            }
        } catch (ex: JSONException) {
        } catch (ex: IOException) {
        }

        return Pair(version, tempMap)
    }

    /**
     * Maps the whole file and decodes it with the platform default charset; a missing file throws
     * FileNotFoundException from the stream constructor to the caller, while a mapping or decoding
     * failure returns an empty string, which JSONObject then rejects.
     */
    @Throws(IOException::class)
    private fun readFileJSON(path: String): String {
        val file = File(path)
        val `is` = FileInputStream(file)
        val fc: FileChannel = `is`.channel
        var byteBuffer: MappedByteBuffer

        val allText: String
        try {
            byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size())
            allText = Charset.defaultCharset().decode(byteBuffer).toString()
            byteBuffer.clear()
        } catch (e: IOException) {
            DebugLog.d("$e: Review pathFile")
            return ""
        } finally {
            // Closes the stream on both the success and the error path.
            `is`.close()
        }

        return allText
    }

    override fun getRegion(): RegionEntity =
        if (BuildFlavourUtils.isChina()) getChinaRegion() else getWordWideRegion()

    /**
     * A device country of cn gets the us_canada region even in this flavour; otherwise the first
     * region that lists the device country wins.
     */
    private fun getWordWideRegion(): RegionEntity {
        val countryCode = getCountryCode()
        if (countryCode == "cn") return getDefaultRegionOfWorld()
        val regions = this.regionMetaDataEntity?.regions
        regions?.let {
            for (region in it) {
                for (country in region.countries) {
                    if (country.code == countryCode) {
                        return region
                    }
                }
            }
        }
        return getDefaultRegionOfWorld()
    }

    /**
     * Matches the region code china; if metadata is missing or has no such region, the us_canada
     * fallback is used.
     */
    private fun getChinaRegion(): RegionEntity {
        this.regionMetaDataEntity?.regions?.let {
            for (region in it) {
                if (region.code == "china") return region
            }
        }

        return getDefaultRegionOfWorld()
    }

    /**
     * Uses the metadata's us_canada region when present, otherwise a new RegionEntity whose code
     * alone is set here.
     */
    private fun getDefaultRegionOfWorld(): RegionEntity =
        this.regionMetaDataEntity?.regions?.find { it.code == "us_canada" }
            ?: RegionEntity().apply { this.code = "us_canada" }

    override fun getCurrentLocation(): Locale {
        return Locale.getDefault()
    }

    /**
     * Outside the China flavour this is the locale's country in lower case, e.g. fr_CA gives ca.
     */
    override fun getCountryCode(): String {
        return if (BuildFlavourUtils.isChina()) "cn"
        else getCurrentLocation().country.lowercase(getCurrentLocation())
    }

    /**
     * The first call saves the system-derived code and returns it; later calls return the saved
     * value, so system locale changes have no effect while the preference exists.
     */
    override fun getCurrentLanguageCode(): String {
        var languageCode: String = getSystemLanguageCode()
        val settings = context.getSharedPreferences(
            "com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS",
            0
        )
        if (!settings.contains("KEY_LANGUAGE_CODE")) {
            settings.edit()
                .apply {
                    putString(
                        "KEY_LANGUAGE_CODE",
                        languageCode
                    )
                }
                .commit()
        } else {
            languageCode =
                settings.getString(
                    "KEY_LANGUAGE_CODE",
                    languageCode
                ) ?: languageCode
        }
        return languageCode
    }

    /**
     * Example: locale en_US becomes en_us and is then passed through LanguageCodeMapping; if the
     * saved preference is ja_jp, its prefix ja is compared with each region language's codeValue
     * before the system prefix is tried.
     */
    override fun getSystemLanguageCode(): String {
        val localCode: String = this.getCurrentLocation().toString()
        var languageCode: String = localCode.lowercase(getCurrentLocation())
        languageCode = LanguageCodeMapping.mapLanguageCode(languageCode)
        val region: RegionEntity = getRegion()
        val sharedPrefs =
            context.getSharedPreferences(
                "com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS",
                0
            )

        val currentLangCode =
            sharedPrefs.getString(
                "KEY_LANGUAGE_CODE",
                ""
            ) ?: ""

        val currentLangValue =
            currentLangCode.split("_")
                .getOrNull(0) ?: ""
        val currentLangLanguageEntity =
            region.languages.firstOrNull { it.codeValue == currentLangValue }
        // Only this branch sets the display name, so a match on the system language alone leaves
        // the right-to-left state as it was.
        if (currentLangLanguageEntity != null) {
            currentLanguageDisplayName = currentLangLanguageEntity.displayName
            return currentLangLanguageEntity.code
        }

        val codeLang = languageCode.split("_")
            .getOrNull(0) ?: ""
        val systemLanguageEntity = region.languages.firstOrNull { it.codeValue == codeLang }
        // If neither prefix matches, the region's defaultLanguage is returned.
        return systemLanguageEntity?.code ?: region.defaultLanguage
    }

    /**
     * Builds the exact path with no fallback, unlike getPathFileLanguage.
     */
    override fun getLanguageFilePath(regionCode: String, languageCode: String): File {
        return File(
            Constants.Localization.DEFAULT_FILES_INTERNAL_PATH,
            "Strings/${regionCode}/${languageCode}/localize.json"
        )
    }

    /**
     * Emits 0 when the file is absent, unreadable, or has no integer version; errors are logged
     * and not passed on.
     */
    override fun getLanguageVersion(
        regionCode: String,
        languageCode: String
    ): Single<Int> {
        return Single.defer {
            val languageFilePath = getLanguageFilePath(
                regionCode,
                languageCode
            )
            DebugLog.d("File language: $languageFilePath")
            if (languageFilePath.exists()) {
                try {
                    val languageFileJson =
                        readFileJSON(languageFilePath.absolutePath)
                    val languageJson =
                        JSONObject(
                            languageFileJson
                        )
                    val version = languageJson.getInt("version")
                    DebugLog.d("Language version: $version")
                    return@defer Single.just(version)
                } catch (e: Exception) {
                    DebugLog.e(e.message ?: "")
                }
            }
            DebugLog.d("Language file not exist")
            Single.just(0)
        }
    }

    /**
     * Checks only the region root url.json, not the default subfolder that getPathFileURL falls
     * back to.
     */
    override fun getURLsVersion(region: RegionEntity): Single<Int> {
        return Single.defer {
            val urlFilePath = File(
                Constants.Localization.DEFAULT_FILES_INTERNAL_PATH,
                "URLs/${region.code}/url.json"
            )
            if (urlFilePath.exists()) {
                try {
                    val languageFileJson =
                        readFileJSON(urlFilePath.absolutePath)
                    val languageJson =
                        JSONObject(
                            languageFileJson
                        )
                    return@defer Single.just((languageJson.getInt("version")))
                } catch (e: Exception) {
                    DebugLog.e(e.message ?: "")
                }
            }
            Single.just(0)
        }
    }

    private fun loadURLResource() {
        val region = getRegion()
        val countryCode = this.getCountryCode()
        val languageCode = this.getCurrentLanguageCode().split("_").getOrNull(0) ?: ""
        // Example: language code en_us and country us give urlCode en_us.
        val urlCode = "${languageCode}_${countryCode}"

        val pathFileURL = getPathFileURL(region)

        try {
            val json: JSONObject
            json = JSONObject(this.readFileJSON(pathFileURL.absolutePath))
            val rootNode = json.getJSONObject("url")

            // For each URL type, takes the entry keyed exactly by urlCode, otherwise its
            // "default"; a type with neither throws and ends the loop, keeping the types already
            // stored.
            for (jsonUrl in rootNode.keys()) {
                val languageJsonObject: JSONObject = rootNode.getJSONObject(jsonUrl)
                var codeUrlLanguage = ""
                for (code: String in languageJsonObject.keys()) {
                    if (code == urlCode) codeUrlLanguage =
                        languageJsonObject.getString(code)
                }
                if (codeUrlLanguage.isEmpty()) {
                    codeUrlLanguage = languageJsonObject.getString("default")
                }
                resourceURL.put(jsonUrl, codeUrlLanguage)
            }
        } catch (exception: Exception) {
            DebugLog.d(exception.message ?: "")
        }
    }

    /**
     * Builds a path string only and reads nothing, e.g. region code us_canada gives a path ending
     * in /EULA/us_canada/EULA.html.
     */
    override fun loadEULADefaultFile(regionCode: String): String {
        var pathEULAFile = Constants.Localization.DEFAULT_FILES_INTERNAL_PATH
        pathEULAFile += "/EULA/$regionCode/EULA.html"
        return pathEULAFile
    }

    override fun loadEULAResource(): String {
        return resourceEULA
    }

    override fun setEULAResource(url: String) {
        this.resourceEULA = url
    }

    /**
     * Unknown types, or any type before loadURLResources has run, give an empty string.
     */
    override fun getResourceURL(typeURL: String): String {
        return resourceURL[typeURL] ?: ""
    }

    override fun loadURLResources(): Completable {
        return Completable.defer {
            this.loadURLResource()
            Completable.complete()
        }
    }

    /**
     * True only when the code exactly equals the code of one of the current region's languages.
     */
    override fun isLanguageSameRegionAsSystemLanguage(currentLanguageCode: String): Boolean {
        val listCodeLanguage = mutableListOf<String>()
        val region = getRegion()
        region.languages.forEach {
            listCodeLanguage.add(it.code)
        }
        return listCodeLanguage.contains(currentLanguageCode)
    }

    override fun haveLoadedMetaData() = this.regionMetaDataEntity != null

    override fun isCurrentLanguageDisplayRightToLeft(): Boolean =
        if (currentLanguageDisplayName.isNotEmpty()) isLanguageDisplayRightToLeft(
            currentLanguageDisplayName
        )
        else false

    /**
     * Only the first character's directionality counts, so a name starting with an Arabic or
     * Hebrew letter gives true.
     */
    private fun isLanguageDisplayRightToLeft(currentLanguageName: String) =
        when (Character.getDirectionality(currentLanguageName[0])) {
            Character.DIRECTIONALITY_RIGHT_TO_LEFT, Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC -> true
            else -> false
        }

    /**
     * Searches the language map first and then the region's default map, and returns null if
     * neither has the key.
     */
    override fun getStringByLocale(stringId: String, locale: Locale): String? {
        val resourceDefaultLanguage = languageResourcesDefaultOfCountry.third
        val resourceLanguage = languageResourcesOfCountry.third
        return if (stringId in resourceLanguage.keys) {
            return resourceLanguage[stringId] ?: resourceDefaultLanguage[stringId]
        } else {
            resourceDefaultLanguage[stringId]
        }
    }

    override fun getStringByLocale(stringId: String): String? {
        return this.getStringByLocale(stringId, getCurrentLocation())
    }

}
