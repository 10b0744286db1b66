package com.fenrovex.typef.repositories.entities

import com.fenrovex.typef.R
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant.Error

fun Throwable.isCameraDeviceError(): Boolean {
    message?.split(':')?.getOrNull(1)?.toIntOrNull()?.let {
        HardwareEntityParamConstant.Error.values().firstOrNull { error ->
            error.code == it
        }?.let {
            return true
        }
    }

    message?.split(':')?.getOrNull(1)?.split(',')?.getOrNull(1)?.toIntOrNull()?.let {
        HardwareEntityParamConstant.Error.values().firstOrNull { error ->
            error.code == it
        }?.let {
            return true
        }
    }

    return false
}

fun Throwable.getMessageIDError(): Int {
    message?.split(':')?.getOrNull(0)?.toIntOrNull()?.let {
        return it
    }

    message?.split(':')?.getOrNull(1)?.split(',')?.getOrNull(0)?.toIntOrNull()?.let {
        return it
    }

    return 0
}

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

fun Throwable.getStringError(): IntArray {
    val error = message?.split(':')?.getOrNull(1)?.toIntOrNull()?.let {
        HardwareEntityParamConstant.getError(it)
    }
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
