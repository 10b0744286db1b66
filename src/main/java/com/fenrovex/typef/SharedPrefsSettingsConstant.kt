/*
 * Holds the name of the settings preference file and the keys of the app's stored settings. Some
 * keys have a fallback value beside them, named with a _DEFAULT suffix, whose type matches that
 * setting. All entries are compile-time constants, so callers inline them.
 */
package com.fenrovex.typef

object SharedPrefsSettingsConstant {
    /** The file name of android system file for saving the objects of the App. **/
    const val SHARED_PREFS_NAME = "com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS"
    const val KEY_SIMPLE_AP_ENABLE = "KEY_SIMPLE_AP_ENABLE"
    const val KEY_FRAME_DEVICE_VERSION = "KEY_FRAME_DEVICE_VERSION"
    const val KEY_FRAME_FIRMWARE_PATH = "KEY_FRAME_FIRMWARE_PATH"
    const val KEY_FRAME_MOBILE_VERSION = "KEY_FRAME_MOBILE_VERSION"
    const val KEY_ALLOWED_EULA = "KEY_ALLOWED_EULA"
    const val ALLOWED_EULA_DEFAULT = false
    const val KEY_ENABLE_GPS_SETTING = "KEY_ENABLE_GPS_SETTING"
    const val GPS_SETTING_DEFAULT = false
    /**
     * The constant's name and its string differ, and the string is what is stored as the key.
     */
    const val KEY_TOPIC_DEVICE_INFO = "KEY_DEVICE_INFO"
    const val KEY_TOPIC_HARDWARE_TRACKING_INFO = "KEY_TOPIC_HARDWARE_TRACKING_INFO"
    const val KEY_READ_TUTORIAL = "KEY_READ_TUTORIAL"
    const val READ_TUTORIAL_DEFAULT = false
    const val KEY_LANGUAGE_OF_USER_GUIDE_FILE = "KEY_LANGUAGE_OF_USER_GUIDE_FILE"
    const val KEY_RECEIVE_NOTIFICATION_SETTING = "KEY_RECEIVE_NOTIFICATION_SETTING"
    /**
     * Unlike every other Boolean default here, notifications start enabled.
     */
    const val NOTIFICATION_SETTING_DEFAULT = true
    const val KEY_CLEARED_ORIGIN_CACHE_FOLDER = "KEY_CLEARED_ORIGIN_CACHE_FOLDER"
    const val DEFAULT_CLEARED_ORIGIN_CACHE_FOLDER = false
    /**
     * String fallback for a firmware version, made of four dot-separated parts.
     */
    const val FIRMWARE_VERSION_DEFAULT = "0.0.0.0"
    /**
     * This key and the next one lack the KEY_ prefix and have no paired default in this object.
     */
    const val LAST_MAC_CONNECTED = "LAST_MAC_CONNECTED"
    const val WIFI_ID_CANNOT_REMOVED_KEY = "WIFI_ID_CANNOT_REMOVED_KEY"
    const val KEY_CURRENT_VERSION_NAME = "KEY_CURRENT_VERSION_NAME"
    /**
     * An empty string stands for "no version recorded yet".
     */
    const val CURRENT_VERSION_NAME_DEFAULT = ""
    const val LOCALIZE_DEFAULT_FILES_COPIED = "LOCALIZE_DEFAULT_FILES_COPIED"
    const val LOCALIZE_DEFAULT_FILES_COPIED_DEFAULT = false
    const val KEY_LANGUAGE_CODE = "KEY_LANGUAGE_CODE"
    const val HAS_EXTRACT_DEFAULT_EFFECT = "HAS_EXTRACT_DEFAULT_EFFECT"

    const val KEY_LAUNCHED_SPLASH = "KEY_LAUNCHED_SPLASH"
    const val LAUNCHED_SPLASH_DEFAULT = false
}
