/*
 * Collects app-wide constants, grouped by feature with regions and nested objects. Most are
 * compile-time consts; the storage paths and the recording limit are computed when the object is
 * first used, and the nested Localization object resolves its paths from the application instance
 * on its own first access. Time values mix seconds and milliseconds, so check the unit before
 * reusing one.
 */
package com.fenrovex.typef

import android.graphics.Color
import android.os.Environment

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

object Constants {
    //region common
    const val EMPTY = ""
    const val NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID"
    const val LATITUDE = 1000.0
    const val FORMAT_DATE_OF_VIEWER_SCREEN = "MMM dd, yyyy"
    const val SECONDS = 60.0
    /**
     * Distinct from NetworkConfig.CONNECT_TIMEOUT, which is 30, so the qualified name decides
     * which value a caller gets.
     */
    const val CONNECT_TIMEOUT = 60L // 60 seconds
    const val TIMEOUT_BLE_CONNECT = 10L // 10 seconds
    /**
     * Milliseconds, unlike the two timeouts above, which are written in seconds.
     */
    const val DELAY_TIME_RECONNECT: Long = 7000 // 7s
    const val WIFI_SSID_PREFIX = "Canon"
    const val LAST_WIFISSID_LENGTH = 4
    const val QUALITY_IMAGE = 100
    /**
     * Both lookaheads must hold: at least one uppercase letter and at least one digit, using only
     * A-Z and 0-9; AB12CD34EF56 matches while ABCDEFGHIJKL fails for lack of a digit. Length is
     * not limited here but by LENGTH_SERIAL_ID.
     */
    const val PATTERN_SERIAL_ID = "^(?=.*[A-Z])(?=.*[0-9])[A-Z0-9]+$"
    const val LENGTH_SERIAL_ID = 12
    const val PLATFORM_ANDROID = "Android"
    const val BLE_DEVICE_IDENTITY_PREFIX = "Canon"
    const val FORMAT_DATE_MONTH_OF_ALBUM_GROUP_KEY = "yyyy-MM-dd"
    const val EMPTY_FRAGMENT_LIST = "empty-fragment-list"
    const val SUPPORT_PRINT_VERSION = "1.0.1"
    const val PASSWORD_LENGTH = 8
    const val SIZE_CACHE_FOLDER = 200
    const val RESPONSE_FORMAT_JSON = "json"
    const val SPACE_STRING = " "
    const val DEFAULT_VALUE_SCALE_ICON_EFFECT = 1.0f
    const val VALUE_SCALE_ICON_EFFECT = 1.2f
    const val CAMERA_SCREEN_KEEP_ALIVE_REQUEST_TIMEOUT = 10000L
    //endregion

    //region App Package Name
    const val APP_PACKAGE_NAME_MINI_PRINT = "com.fenrovex.cebm.miniprint.android.us"
    const val APP_PACKAGE_NAME_GOOGLE_DRIVER = "com.google.android.apps.docs"
    //endregion

    enum class DownloadMode {
        DOWNLOAD_MEDIA, SHARE_MEDIA, EDIT_MEDIA, PRINT_MEDIA, TRIM_MEDIA
    }

    //region Gallery Photo Screen
    const val NUMBER_ITEM_DELETE = 50
    const val SPLIT_PRINT_OFFSET = 0.0087f
    const val MAX_DEVICE = 5
    /**
     * Evaluated once when Constants is first initialised, so the derived paths below keep the DCIM
     * directory reported at that moment.
     */
    val PATH_DIRECTORY_DCIM: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
    val PATH_FOLDER_CANON = File(PATH_DIRECTORY_DCIM, "Canon FV100").absolutePath
    /**
     * Nested inside the media folder, whereas PATH_FOLDER_TEMP below is a sibling directly under
     * DCIM.
     */
    val PATH_FOLDER_CANON_TEMP = "$PATH_FOLDER_CANON/Temp"
    val PATH_FOLDER_TEMP = File(PATH_DIRECTORY_DCIM, "Temp").absolutePath
    /**
     * Written separately from the literal in PATH_FOLDER_CANON, so renaming the folder means
     * changing both.
     */
    const val CANON_FOLDER_NAME = "Canon FV100"
    const val TEMP_FOLDER_NAME = "Temp"
    const val PRINT_IMAGE_WIDTH = 1280
    const val PRINT_IMAGE_ROTATE = 180.0f
    /**
     * Ten minutes in milliseconds, 600000; it cannot be const because it comes from a function
     * call.
     */
    val DURATION_RECORDING_MAX = TimeUnit.MINUTES.toMillis(10)

    const val APP_SUPPORT_PRINTER_ACTION = "com.fenrovex.cebm.midniprint.android.us.action.SUPPORT_MINI_CAM"
    //endregion

    //region Intent action
    const val BROADCAST_ACTION_ADDED = "android.intent.action.PACKAGE_ADDED"
    const val BROADCAST_DATA_SCHEME = "package"

    const val ACTION_NOTIFICATION = "notification.intent.activity"
    const val ACTION_NEW_NOTIFICATION = "notification.intent.activity.new.notification"
    //endregion

    //region image edit screen
    const val TEXT_STICKER_COLOR = Color.BLACK
    const val PREFIX_URL_GOOGLE_DOCS = "https://docs.google.com/gview?url="
    //endregion

    const val MINI_CAM_APP_TYPE = 1

    // Prevent time when user touching tabs continuously
    const val TIME_SPAM_BUTTON = 500

    private const val SAFE_MARGIN = 0.01f
    private const val FORMAT_DATE = "MMM dd, yyyy"
    object CameraScreen {
        const val DISABLE_STOP_RECORDING_FAIL_DURATION = 1000L
        const val DELAY_PLAY_STREAM_DURATION = 2000L
    }

    object SplashScreen {
        const val MAX_TIME_AT_SPLASH = 60000L // 60s
    }

    object PhotoEditing {
        const val DELAY_SET_CLICKABLE_SHARE_BUTTON = 4000L
        const val DELAY_SAFETY_CLICK_LISTENER = 400L
        const val DEFAULT_PERCENTAGE = 50
    }

    object VideoEditing {
        const val TRIMABLE_MIN_DURATION = 5999L
        const val HEIGHT_HD = 720
        const val HEIGHT_FULL_HD = 1080
        const val DELAY_SAFETY_CLICK_LISTENER = 400L
    }

    //region Timeline
    const val DELIMITER_MINUTE_SECOND = ":"
    /**
     * Zero-pads to two digits, so 5 becomes 05; joined with the delimiter above, 5 minutes and 7
     * seconds read 05:07.
     */
    const val FORMAT_TIME_TIMELINE = "%02d"
    const val FORMAT_TIMELINE = "mm:ss"
    //endregion

    //region Playback Controller View
    const val TIME_OUT_PLAYBACK = 15000
    const val TIME_CHECKER_PLAYBACK: Long = 500
    const val TIME_DELAY_STOP_PLAYBACK: Long = 100
    //endregion

    const val TIME_CHECKER_TRIMMING = 200
    /**
     * Evaluates to 660000 ms, 60000 above DURATION_RECORDING_MAX, so a recording of the maximum
     * length stays within this limit.
     */
    const val MAX_DURATION_VIDEO_ENABLE_EDIT: Int = 600 * 1000 + 60 * 1000 // 10 minutes + additional offset is 60 seconds

    //region Get Account Information
    const val TIME_OUT_RETRY: Int = 2000
    //endregion

    // Special language mapping between system language codes and server language codes
    enum class SpecialLanguageMapping(val systemCode: String, val serverCode: String) {
        /**
         * Codes are lowercase with an underscore; Indonesian is sent as id_id, while Hebrew maps
         * to a bare language code with no region part.
         */
        INDONESIA("in_id", "id_id"),
        HEBREW("iw_il", "he")
    }

    const val FLAVOR_WW_DEVELOPMENT = "wwDevelopment"
    const val FLAVOR_CHINA_DEVELOPMENT = "chinaDevelopment"
    const val FLAVOR_WW_PRODUCTION = "wwProduction"
    const val FLAVOR_CHINA_PRODUCTION = "chinaProduction"

    //region Notification
    const val FORMAT_DATE_NOTIFICATION = "yyyy-MM-dd"
    const val FORMAT_DATE_NOTIFICATION_SENT_AT = "yyyy-MM-dd HH:mm:ss"
    /**
     * Same pattern as FORMAT_DATE_NOTIFICATION_SENT_AT but kept as its own constant, so either can
     * change without affecting the other.
     */
    const val FORMAT_DATE_TIME_MEDIA_CAMERA_DEVICE = "yyyy-MM-dd HH:mm:ss"
    //endregion

    object Firmware {
        const val BATTERY_THRESHOLD_ALLOW_UPGRADE = 50
        const val PUT_FILE_NOTIFICATION_TIME_OUT = 10000L
        const val CAMERA_DEVICE_SD_CARD_PATH = "/tmp/SD0"
        const val SUFFIX_FIRMWARE_FILE = ".bin"
        const val CANCEL_PUT_FIRMWARE_TIME_OUT = 5000L
    }

    object CameraDevice {
        /**
         * Written as 3000 while the two listen timeouts are 3, so these values are not
         * interchangeable without knowing each caller's unit.
         */
        const val GET_NOTIFICATION_GET_FILE_COMPLETE_TIMEOUT = 3000L
        const val LISTEN_RECORD_COMPLETE_TIMEOUT = 3L
        const val LISTEN_TAKEN_IMAGE_TIMEOUT = 3L
        const val THRESHOLD_FIRMWARE_VERSION_SUPPORT_HANDOVER_IMMEDIATELY = "2.2.00.0"
        const val DELAY_CONNECT_WIFI_BY_HANDOVER: Long = 8000
    }

    object Localization {
        const val STRINGS_LOCALIZE_FOLDER = "Strings"
        const val LOCALIZE_DEFAULT_FILES_ASSET_FOLDER = "Localize"
        /**
         * Reads the lateinit application instance, so the first access to Localization throws if
         * it happens before onCreate has assigned that instance.
         */
        val DEFAULT_FILES_STORE_INTERNAL_PATH: String =
            CanonApplication.instance.filesDir.absolutePath ?: ""
        /**
         * Resolves to the app's files directory followed by /Localize; Locale.ENGLISH keeps the
         * formatting independent of the device language.
         */
        val DEFAULT_FILES_INTERNAL_PATH = String.format(
            Locale.ENGLISH,
            "%s/%s",
            CanonApplication.instance.filesDir.absolutePath,
            LOCALIZE_DEFAULT_FILES_ASSET_FOLDER
        )
        const val EULA_LOCALIZE_LINK = "file:///"
        const val EULA_LOCALIZE_FOLDER = "EULA"
        const val EULA_DEFAULT_FILE_NAME = "EULA.html"
        const val DEFAULT_FOLDER = "default"
        const val LANGUAGE_FILE_NAME = "localize.json"
        const val JSON_KEY_LANGUAGE = "languages"
        const val REGION_META_DATA_NAME_FILE = "region-meta-data.json"
        const val JSON_KEY_VERSION = "version"
        /**
         * Same text as Region.US_CANADA but a separate literal, so the two must be kept in step by
         * hand.
         */
        const val DEFAULT_REGION_CODE = "us_canada"
    }

    object URLKeys {
        /**
         * The leading slash here and in LOCAL_GUIDE_FOLDER lets these names be appended straight
         * onto a directory path.
         */
        const val USER_GUIDE_FILE_NAME: String = "/userGuide.pdf"
        const val LINK_URL_GOOGLE: String = "http://docs.google.com/gview?embedded=true&url="
        const val LOCAL_GUIDE_FOLDER: String = "/userGuide"
        const val URLS_LOCALIZE_FOLDER: String = "URLs"
        const val URL_FILE_NAME: String = "url.json"
        const val KEY_URL: String = "url"
        const val KEY_DEFAULT_URL: String = "default"
        const val KEY_USER_MANUAL_URL = "User Manual"
        const val KEY_FAQ_URL = "FAQ"
        const val KEY_PRIVACY_URL = "Privacy Statement"
        const val KEY_LICENSE_URL = "License Agreement"
        const val KEY_ESHOP_URL = "Shop"
        const val PDF_LINK = "pdf"
        const val KEY_MORE_INFO_URL = "More Information"
        const val FAQ_CAMERA = "FAQ Camera"
        const val FAQ_PRINTER = "FAQ Printer"
    }

    object Tutorial {
        const val PHONE_TYPE_NAME = "phone"
        const val TABLET_TYPE_NAME = "tablet"
        /**
         * Built by compile-time concatenation with the tutorial storage base URL, which therefore
         * has to stay const; callers fill the four %s placeholders through String.format.
         */
        const val URL_IMAGE_FORMAT = "${EnvironmentConstants.TUTORIAL_STORAGE_URL}tutorial/%s/%s/%s_%s.jpg"
        const val NUMBER_TUTORIAL_IMAGE = 4
    }

    object NetworkConfig {
        /**
         * These three are 30 each, separate from the top-level CONNECT_TIMEOUT of 60.
         */
        const val CONNECT_TIMEOUT = 30L
        const val READ_TIMEOUT = 30L
        const val WRITE_TIMEOUT = 30L
    }

    object Region {
        /**
         * CANADA and US_CANADA are the only two values accepted by the application's
         * isUSCanadaRegionOrCanadaRegion check.
         */
        const val US_CANADA = "us_canada"
        const val JAPAN = "jpn"
        const val CANADA = "canada"
        const val EXP = "exp"
        const val CN = "china"
    }

    object Country {
        /**
         * Country.CN is cn while Region.CN is china, so the two cannot stand in for each other in
         * comparisons.
         */
        const val CN = "cn"
    }

    enum class ResultType {
        SUCCESS,
        ERROR
    }

    /**
     * The previous-year pattern includes yyyy and the current-year one leaves it out; EEEE gives
     * the full weekday name.
     */
    const val FORMAT_DATE_MONTH_PREVIOUS_YEAR_OF_ALBUM_GROUP_DISPLAY = "MMM dd yyyy, EEEE"
    const val FORMAT_DATE_MONTH_CURRENT_YEAR_OF_ALBUM_GROUP_DISPLAY = "MMM dd, EEEE"
    const val FORMAT_DATE_OF_GALLERY_DATE_SCREEN = "MMM dd, yyyy"
    const val FORMAT_MONTH_OF_CALENDAR_SCREEN = "MMM - yyyy"

    const val FONT_DEFAULT = "OpticSans-201Book.otf"
    const val FONT_BOLD_DEFAULT = "OpticSans-301Medium.otf"
    const val FONT_LIGHT = "OpticSans-101Light.otf"
    const val FOLDER_FONTS = "fonts"

    const val SAVE_IMAGE_WIDTH = 1254

    const val CANON_ACTION_SAVE = "canon.intent.action.SAVE"

    const val MIN_AVAILABLE_SD_CARD = 100 * 1024
}
