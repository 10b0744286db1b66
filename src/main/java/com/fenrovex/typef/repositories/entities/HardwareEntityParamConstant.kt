/*
 * Holds the protocol vocabulary for talking to a camera device: numeric message IDs, JSON type and
 * value strings, notification names, and an Error enum of the device's negative result codes plus
 * three positive app-side ones. Errors travel as Throwable messages of the form "msgId:code",
 * built by Error.toThrowable, and the readers below also accept "x:msgId,code". The Throwable
 * extensions at the end parse those messages back. getMessageIDError pulls out the message ID,
 * isCameraDeviceError and getCameraDeviceError recover the enum entry, and getStringError turns
 * the code into three string resource IDs for a dialog. Nothing here holds mutable state.
 */
package com.fenrovex.typef.repositories.entities

import com.fenrovex.typef.R
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant.Error

object HardwareEntityParamConstant {
    /**
     * Codes must stay unique, because getError and the Throwable readers take the first entry
     * whose code matches. Codes with no entry, such as -2, -6, -15 or CARD_REMOVED's -30, resolve
     * to UNDEFINED_ERROR.
     */
    enum class Error(val code: Int) {
        /**
         * UNKNOWN_ERROR shares -1 with ERROR_CODE, so getError(ERROR_CODE) yields this entry,
         * while unmatched codes yield UNDEFINED_ERROR instead.
         */
        UNKNOWN_ERROR(-1),
        SESSION_START_FAIL(-3),
        INVALID_TOKEN(-4),
        REACH_MAX_CLNT(-5),
        JSON_PACKAGE_ERROR(-7),
        JSON_PACKAGE_TIMEOUT(-8),
        JSON_SYNTAX_ERROR(-9),
        INVALID_OPTION_VALUE(-13),
        INVALID_OPERATION(-14),
        HDMI_INSERTED(-16),
        NO_MORE_SPACE(-17),
        CARD_PROTECTED(-18),
        NO_MORE_MEMORY(-19),
        PIV_NOT_ALLOWED(-20),
        SYSTEM_BUSY(-21),
        APP_NOT_READY(-22),
        OPERATION_UNSUPPORTED(-23),
        INVALID_TYPE(-24),
        INVALID_PARAM(-25),
        INVALID_PATH(-26),
        DIR_EXIST(-27),
        PERMISSION_DENIED(-28),
        AUTHENTICATION_FAILED(-29),

        /*
         * Android define
         * */
        UNDEFINED_ERROR(1),
        /**
         * These positive entries take part in the same lookups as the device codes, so
         * isCameraDeviceError also returns true for a message like "0:2".
         */
        WIFI_NOT_CONNECTED_YET(2),
        COMMAND_TIMEOUT(3);

        /**
         * The message is "msgId:code". For example, INVALID_TOKEN.toThrowable(257) gives "257:-4",
         * and the default gives "0:-4". Anything parsing the message must split on the colon.
         */
        fun toThrowable(msgId: Int = 0) = Throwable("${msgId}:${code}")
    }

    /**
     * Scans every entry linearly on each call. With no match, for example getError(-30), it
     * returns UNDEFINED_ERROR rather than null, so callers always receive an entry.
     */
    fun getError(code: Int): Error {
        Error.values().forEach { error ->
            if (error.code == code) {
                return error
            }
        }
        return Error.UNDEFINED_ERROR
    }

    /**
     * This is not an Error entry, so getError(CARD_REMOVED) returns UNDEFINED_ERROR and
     * getStringError shows the generic unknown-error strings for it.
     */
    const val CARD_REMOVED                        = -30

    const val SD_CARD_REMOVE_STATUS               = "noCard"

    const val MSG_ID                              = "msg_id"

    /**
     * Many get and set requests share message ID 1 or 2 (status, video and photo resolution, AP
     * mode, auto power off, delay photo, clock, GPS). The ID alone cannot tell them apart; the
     * paired TYPE string names the setting.
     */
    const val GET_SETTING_STATUS_MSG_ID           = 1
    const val GET_SETTING_STATUS_TYPE             = "app_status"

    const val GET_SETTING_VIDEO_RESOLUTION_REQUEST_MSG_ID     = 1
    const val GET_SETTING_VIDEO_RESOLUTION_REQUEST_TYPE       = "video_resolution"
    const val SET_SETTING_VIDEO_RESOLUTION_REQUEST_MSG_ID     = 2
    const val SET_SETTING_VIDEO_RESOLUTION_REQUEST_TYPE       = "video_resolution"

    const val GET_SETTING_PHOTO_RESOLUTION_REQUEST_MSG_ID     = 1
    const val GET_SETTING_PHOTO_RESOLUTION_REQUEST_TYPE       = "photo_size"
    const val SET_SETTING_PHOTO_RESOLUTION_REQUEST_MSG_ID     = 2
    const val SET_SETTING_PHOTO_RESOLUTION_REQUEST_TYPE       = "photo_size"

    const val SD_CARD_FORMAT_REQUEST_MSG_ID       = 0x04
    const val SD_CARD_FORMAT_SD_PARAM             = "C:"

    /**
     * The hex IDs are ordinary Int values, so 0x0101 equals 257, the msgId used in the toThrowable
     * example, and 0x04 above equals 4.
     */
    const val START_SESSION_REQUEST_MSG_ID        = 0x0101
    const val TOKEN                               = "token"
    const val SUCCESS_CODE                        = 0
    const val ERROR_CODE                          = -1

    const val SPACE_REQUEST_MSG_ID                = 0x0005

    const val DELETE_MEDIA_REQUEST_MSG_ID         = 0x0501

    const val GET_MEDIA_INFO_REQUEST_MSG_ID       = 0x0402

    const val LS_REQUEST_MSG_ID                   = 0x0502

    const val UPDATE_FIRMWARE_REQUEST_MSG_ID      = 8
    const val FIRMWARE_PREFIX                     = "VCN01_V"

    /**
     * NOTIFICATION_MSG_ID pairs with the NOTIFICATION_* strings that follow, and those strings
     * name which event a notification carries.
     */
    const val NOTIFICATION_MSG_ID                         = 7
    const val NOTIFICATION_OPERATION_MODE_CHANGE_TYPE     = "operation_mode"
    const val NOTIFICATION_DEVICE_ORIENTATION_TYPE        = "device_orientation"

    const val NOTIFICATION_CARD_INSERT_TYPE               = "card_inserted"
    const val NOTIFICATION_CARD_REMOVE_TYPE               = "card_removed"
    const val NOTIFICATION_FW_UPGRADE_COMPLETE            = "fw_upgrade_complete"
    const val NOTIFICATION_PHOTO_TAKEN_TYPE            = "photo_taken"
    const val NOTIFICATION_VIDEO_RECORD_COMPLETE_TYPE   = "video_record_complete"
    const val NOTIFICATION_FORCE_DISCONNECT_TYPE          = "force_disconnect"
    const val NOTIFICATION_FORCE_DISCONNECT_TURN_OFF_WIRELESS_PARAM = "switch not wirless"
    const val NOTIFICATION_GET_FILE_COMPLETE               = "get_file_complete"

    /**
     * These are indices into a video value split on VALUE_DEFAULT_SPLIT: "1920x1080 30P 16:9"
     * gives "1920x1080" at 0, "30P" at 1 and "16:9" at 2.
     */
    const val INDEX_VALUE_RESOLUTION =   0
    const val INDEX_VALUE_TIMER      =   1
    const val INDEX_VALUE_RATIO      =   2
    const val INDEX_VALUE_DEFAULT    =   ""
    const val VALUE_DEFAULT_SPLIT           =   ' '

    /**
     * Photo values have only two parts: "4160x3120 4:3" split on a space gives "4160x3120" at
     * index 0 and "4:3" at index 1.
     */
    const val INDEX_PHOTO_VALUE_RESOLUTION =   0
    const val INDEX_PHOTO_VALUE_RATIO      =   1
    const val INDEX_PHOTO_VALUE_DEFAULT    =   ""
    const val VALUE_PHOTO_DEFAULT_SPLIT           =   ' '

    const val GET_DEVICE_INFO_MSG_ID              = 11

    const val AP_MODE_TYPE                        = "ap_mode"

    /**
     * These modes are strings, not numbers, so they must be compared with text such as "-1" rather
     * than the Int -1.
     */
    const val AP_MODE_NONE                        = "-1"
    const val AP_MODE_HANDOVER                    = "0"
    const val AP_MODE_SIMPLE_AP                   = "1"

    /**
     * 261 is written in decimal and equals 0x0105, which sits between RESET_VF_MSG_ID 0x0103,
     * SET_STOP_VF_MSG_ID 0x0104 and the other 0x01xx IDs.
     */
    const val SET_CLIENT_INFO_REQUEST_MSG_ID      = 261
    const val SET_CLIENT_INFO_RFCOMM_TYPE         = "RFCOMM"
    const val SET_CLIENT_INFO_TCP_TYPE            = "TCP"

    const val AP_MODE_GET_MSG_ID                  = 1
    const val AP_MODE_SET_MSG_ID                  = 2

    const val VALUE_PHOTO_RESOLUTION_4160x3120_4_3    = "4160x3120 4:3"
    const val VALUE_PHOTO_RESOLUTION_3104x3104_1_1    = "3104x3104 1:1"
    const val VALUE_PHOTO_RESOLUTION_2944x2208_4_3    = "2944x2208 4:3"
    const val VALUE_PHOTO_RESOLUTION_2208x2208_1_1    = "2208x2208 1:1"
    const val VALUE_PHOTO_RESOLUTION_2080x1560_4_3    = "2080x1560 4:3"
    const val VALUE_PHOTO_RESOLUTION_1568x1568_1_1    = "1568x1568 1:1"

    const val AUTO_POWER_OFF_TYPE                     = "auto_power_save"
    const val AUTO_POWER_OFF_SET_MSG_ID               = 2
    const val AUTO_POWER_OFF_GET_MSG_ID               = 1

    /**
     * The power-off choices are also plain strings, so they are compared as text, not parsed as
     * numbers.
     */
    const val AUTO_POWER_OFF_5_MIN                            = "5"
    const val AUTO_POWER_OFF_3_MIN                            = "3"
    const val AUTO_POWER_OFF_10_MIN                           = "10"

    const val SYNC_GPS_TYPE = "gps_info"
    const val SYNC_GPS_MSG_ID = 2

    const val BATTERY_ADAPTER_CONNECTED_TYPE          = "charging"
    const val BATTERY_NOT_ADAPTER_CONNECTED_TYPE      = "no"
    /**
     * 0x0011 is 17, so it does not collide with GET_DEVICE_INFO_MSG_ID, which is decimal 11.
     */
    const val BATTERY_REQUEST_MSG_ID                  = 0x0011

    const val DURATION_TYPE_SEC                       = "sec"
    const val DURATION_TYPE_MSEC                      = "msec"

    const val GET_FILE_REQUEST_MSG_ID                 = 0x0505
    const val PUT_FILE_REQUEST_MSG_ID                 = 0x0506
    const val GET_THUMB_REQUEST_MSG_ID                = 0x0401
    const val GET_THUMB_THUMB_TYPE                    = "Thumb"
    const val GET_THUMB_FULLVIEW_TYPE                         = "Fullview"
    const val GET_THUMB_IDR_TYPE                              = "IDR"

    const val CANCEL_GET_FILE_REQUEST_MSG_ID                  = 0x0507
    const val DELAY_TAKE_PHOTO_TYPE                           = "cnt_time"
    const val GET_DELAY_TAKE_PHOTO_MSG_ID                     = 1
    const val SET_DELAY_TAKE_PHOTO_MSG_ID                     = 2

    const val GET_TAKE_PHOTO_MSG_ID                           = 0x0301
    const val START_RECORD_MSG_ID                             = 0x0201
    const val STOP_RECORD_MSG_ID                              = 0x0202
    const val GET_RECORD_TIME_MSG_ID                          = 0x0203
    const val GET_OPERATION_MODE                              = 18
    const val GET_STATUS_SD_CARD                              = 19
    /**
     * 1542 is written in decimal and equals 0x0606.
     */
    const val GET_WIFI_STATUS                              = 1542
    const val SET_STOP_VF_MSG_ID                              = 0x0104
    /**
     * 0xF001 is 61441, far above the other IDs but still within Int range.
     */
    const val BLE_HANDOVER_MSG_ID                             = 0xF001

    const val RESET_VF_MSG_ID                                 = 0x0103

    const val CAMERA_ORIENTATION_MSG_ID                       = 20

    const val CAMERA_CLOCK_MSG_ID                     = 2
    const val CAMERA_CLOCK_TYPE                       = "camera_clock"

    const val TYPE = "type"
    const val VERIFY_TOKEN_MSG_ID = 0x0701


    // value
    const val VALUE_RESOLUTION_S= "S"
    const val VALUE_RESOLUTION_M= "M"
    const val VALUE_RESOLUTION_L= "L"

    /**
     * This equals AppStatus.VF.value; both are "vf".
     */
    const val VALUE_VF_STATUS = "vf"


    const val GET_FILE_FULL_SIZE_OFFSET   = 0

    const val PUT_FILE_FULL_SIZE_OFFSET   = 0

    /**
     * Each value has three space-separated parts, read back with the INDEX_VALUE_* indices.
     */
    const val VALUE_VIDEO_RESOLUTION_1920x1080_60P = "1920x1080 60P 16:9"
    const val VALUE_VIDEO_RESOLUTION_1920x1080_30P = "1920x1080 30P 16:9"
    const val VALUE_VIDEO_RESOLUTION_1560x1560_30P = "1560x1560 30P 1:1"
    const val VALUE_VIDEO_RESOLUTION_1400x1400_30P = "1400x1040 30P 4:3"
    const val VALUE_VIDEO_RESOLUTION_1280x720      = "1280x720 30P 16:9"

    /**
     * This is CREATE_DATE_TYPE and CREATE_SIZE_TYPE joined by one space.
     */
    const val CREATE_DATE_AND_SIZE_TYPE   = "-D -S"

    const val CREATE_DATE_TYPE   = "-D"

    const val CREATE_SIZE_TYPE   = "-S"

    /**
     * These evaluate to 30000 and 300000. The L suffix makes each product a Long.
     */
    const val TIME_SYNC_FOREGROUND  = 30 * 1000L
    const val TIME_SYNC_BACKGROUND  = 5 * 60 * 1000L

    /**
     * Each entry carries the exact text for its result. Matching text back must compare against
     * value, not the entry name; for example, TIMEOUT's text is "timed_out".
     */
    enum class PutFileResult(val value: String) {
        COMPLETE("put_file_complete"),
        FAIL("put_file_fail"),
        TIMEOUT("timed_out"),
        FULL("no_space")
    }

    /**
     * VERTICAL_LEFT and HORIZONTAL_DOWN carry the "anti-" texts, so entry names and wire strings
     * differ here.
     */
    enum class CameraOrientation(val orientationValue: String) {
        VERTICAL("vertical"),
        HORIZONTAL("horizontal"),
        VERTICAL_LEFT("anti-vertical"),
        HORIZONTAL_DOWN("anti-horizontal")
    }

    enum class AppStatus(val value: String) {
        VF("vf"),
        IDLE("idle"),
        PHOTO_MODE("photo_mode");
    }
}

/**
 * Returns true when the code part names any Error entry. It first reads the text after the first
 * colon as an Int: "257:-4" gives -4, which is INVALID_TOKEN, so the result is true. A null
 * message or one without a colon skips both steps and gives false.
 */
fun Throwable.isCameraDeviceError(): Boolean {
    message?.split(':')?.getOrNull(1)?.toIntOrNull()?.let {
        HardwareEntityParamConstant.Error.values().firstOrNull { error ->
            error.code == it
        }?.let {
            return true
        }
    }

    // This step handles "x:257,-4". There the whole piece "257,-4" is not an Int, so the first
    // step falls through and the second comma piece, -4, is tried. A code with no entry, as in
    // "0:-30", fails both steps, since "-30" has no second comma piece, and gives false.
    message?.split(':')?.getOrNull(1)?.split(',')?.getOrNull(1)?.toIntOrNull()?.let {
        HardwareEntityParamConstant.Error.values().firstOrNull { error ->
            error.code == it
        }?.let {
            return true
        }
    }

    return false
}

/**
 * Returns the text before the first colon if it is an Int, so "257:-4" and a bare "257" both give
 * 257. Otherwise it takes the first comma piece after the colon, so "abc:257,-4" gives 257. A null
 * message or no number gives 0, the same value as toThrowable's default msgId.
 */
fun Throwable.getMessageIDError(): Int {
    message?.split(':')?.getOrNull(0)?.toIntOrNull()?.let {
        return it
    }

    message?.split(':')?.getOrNull(1)?.split(',')?.getOrNull(0)?.toIntOrNull()?.let {
        return it
    }

    return 0
}

/**
 * Unlike isCameraDeviceError, the first step returns as soon as the piece after the colon is any
 * Int, passing it through getError. So "0:-30" returns UNDEFINED_ERROR without trying the comma
 * form. The comma form, as in "x:257,-4", is reached only when that piece is not a plain Int, and
 * here yields INVALID_TOKEN.
 */
fun Throwable.getCameraDeviceError(): HardwareEntityParamConstant.Error {
    val default: HardwareEntityParamConstant.Error = HardwareEntityParamConstant.Error.UNDEFINED_ERROR
    message?.split(':')?.getOrNull(1)?.toIntOrNull()?.let {
        return HardwareEntityParamConstant.getError(it)
    }

    message?.split(':')?.getOrNull(1)?.split(',')?.getOrNull(1)?.toIntOrNull()?.let {
        return HardwareEntityParamConstant.getError(it)
    }

    return default
}

/**
 * Returns three string resource IDs, in the order title, message, bottom button. Only the plain
 * "msgId:code" form is read: "0:-4" gives the INVALID_TOKEN set, while a comma form such as
 * "x:257,-4" leaves error null and lands in else.
 */
fun Throwable.getStringError(): IntArray {
    val error = message?.split(':')?.getOrNull(1)?.toIntOrNull()?.let {
        HardwareEntityParamConstant.getError(it)
    }
    // A numeric code with no entry becomes UNDEFINED_ERROR through getError, which uses the same
    // unknown-error strings as else. NO_MORE_SPACE and COMMAND_TIMEOUT have no branch of their own
    // and also fall to else.
    return when (error) {
        Error.UNKNOWN_ERROR -> intArrayOf(
            R.string.commandErrorNegativeOneTitle,
            R.string.commandErrorNegativeOneMessage,
            R.string.commandErrorNegativeOneBottomButton
        )

        Error.UNDEFINED_ERROR -> intArrayOf(
            R.string.unknownErrorTitle,
            R.string.unknownErrorMessage,
            R.string.unknownErrorBottomButton
        )

        Error.SESSION_START_FAIL -> intArrayOf(
            R.string.commandErrorNegativeThreeTitle,
            R.string.commandErrorNegativeThreeMessage,
            R.string.commandErrorNegativeThreeBottomButton
        )

        Error.INVALID_TOKEN -> intArrayOf(
            R.string.commandErrorNegativeFourTitle,
            R.string.commandErrorNegativeFourMessage,
            R.string.commandErrorNegativeFourBottomButton
        )

        Error.REACH_MAX_CLNT -> intArrayOf(
            R.string.commandErrorNegativeFiveTitle,
            R.string.commandErrorNegativeFiveMessage,
            R.string.commandErrorNegativeFiveBottomButton
        )

        Error.JSON_PACKAGE_ERROR -> intArrayOf(
            R.string.commandErrorNegativeSevenTitle,
            R.string.commandErrorNegativeSevenMessage,
            R.string.commandErrorNegativeSevenBottomButton
        )

        Error.JSON_PACKAGE_TIMEOUT -> intArrayOf(
            R.string.commandErrorNegativeEightTitle,
            R.string.commandErrorNegativeEightMessage,
            R.string.commandErrorNegativeEightBottomButton
        )

        Error.JSON_SYNTAX_ERROR -> intArrayOf(
            R.string.commandErrorNegativeNineTitle,
            R.string.commandErrorNegativeNineMessage,
            R.string.commandErrorNegativeNineBottomButton
        )

        Error.INVALID_OPTION_VALUE -> intArrayOf(
            R.string.commandErrorNegativeThirteenTitle,
            R.string.commandErrorNegativeThirteenMessage,
            R.string.commandErrorNegativeThirteenBottomButton
        )

        Error.INVALID_OPERATION -> intArrayOf(
            R.string.commandErrorNegativeFourteenTitle,
            R.string.commandErrorNegativeFourteenMessage,
            R.string.commandErrorNegativeFourteenBottomButton
        )

        Error.HDMI_INSERTED -> intArrayOf(
            R.string.commandErrorNegativeSixteenTitle,
            R.string.commandErrorNegativeSixteenMessage,
            R.string.commandErrorNegativeSixteenBottomButton
        )

        Error.CARD_PROTECTED -> intArrayOf(
            R.string.commandErrorNegativeEighteenTitle,
            R.string.commandErrorNegativeEighteenMessage,
            R.string.commandErrorNegativeEighteenBottomButton
        )

        Error.NO_MORE_MEMORY -> intArrayOf(
            R.string.commandErrorNegativeNineteenTitle,
            R.string.commandErrorNegativeNineteenMessage,
            R.string.commandErrorNegativeNineteenBottomButton
        )

        Error.PIV_NOT_ALLOWED -> intArrayOf(
            R.string.commandErrorNegativeTwentyTitle,
            R.string.commandErrorNegativeTwentyMessage,
            R.string.commandErrorNegativeTwentyBottomButton
        )

        Error.SYSTEM_BUSY -> intArrayOf(
            R.string.commandErrorNegativeTwentyOneTitle,
            R.string.commandErrorNegativeTwentyOneMessage,
            R.string.commandErrorNegativeTwentyOneBottomButton
        )

        Error.APP_NOT_READY -> intArrayOf(
            R.string.commandErrorNegativeTwentyTwoTitle,
            R.string.commandErrorNegativeTwentyTwoMessage,
            R.string.commandErrorNegativeTwentyTwoBottomButton
        )

        Error.OPERATION_UNSUPPORTED -> intArrayOf(
            R.string.commandErrorNegativeTwentyThreeTitle,
            R.string.commandErrorNegativeTwentyThreeMessage,
            R.string.commandErrorNegativeTwentyThreeBottomButton
        )

        Error.INVALID_TYPE -> intArrayOf(
            R.string.commandErrorNegativeTwentyFourTitle,
            R.string.commandErrorNegativeTwentyFourMessage,
            R.string.commandErrorNegativeTwentyFourBottomButton
        )

        Error.INVALID_PARAM -> intArrayOf(
            R.string.commandErrorNegativeTwentyFiveTitle,
            R.string.commandErrorNegativeTwentyFiveMessage,
            R.string.commandErrorNegativeTwentyFiveBottomButton
        )

        Error.INVALID_PATH -> intArrayOf(
            R.string.commandErrorNegativeTwentySixTitle,
            R.string.commandErrorNegativeTwentySixMessage,
            R.string.commandErrorNegativeTwentySixBottomButton
        )

        Error.DIR_EXIST -> intArrayOf(
            R.string.commandErrorNegativeTwentySevenTitle,
            R.string.commandErrorNegativeTwentySevenMessage,
            R.string.commandErrorNegativeTwentySevenBottomButton
        )

        Error.PERMISSION_DENIED -> intArrayOf(
            R.string.commandErrorNegativeTwentyEightTitle,
            R.string.commandErrorNegativeTwentyEightMessage,
            R.string.commandErrorNegativeTwentyEightBottomButton
        )

        Error.AUTHENTICATION_FAILED -> intArrayOf(
            R.string.commandErrorNegativeTwentyNineTitle,
            R.string.commandErrorNegativeTwentyNineMessage,
            R.string.commandErrorNegativeTwentyNineBottomButton
        )

        // WIFI_NOT_CONNECTED_YET is the only positive code with its own strings; UNDEFINED_ERROR
        // uses the generic set.
        Error.WIFI_NOT_CONNECTED_YET -> intArrayOf(
            R.string.commandErrorCannotConnectWifiTitle,
            R.string.commandErrorCannotConnectWifiMessage,
            R.string.commandErrorCannotConnectWifiBottomButton
        )

        else -> intArrayOf(
            R.string.unknownErrorTitle,
            R.string.unknownErrorMessage,
            R.string.unknownErrorBottomButton
        )
    }
}
