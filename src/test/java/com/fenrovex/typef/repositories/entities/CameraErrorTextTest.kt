/*
 * Checks the round trip between HardwareEntityParamConstant.Error and its Throwable. toThrowable
 * writes the message ID and the error code into the message text. The extensions read back whether
 * it is a camera error, the message ID, the Error, and three string resources for title, message
 * and button. A Throwable with any other text reads as UNDEFINED_ERROR with message ID 0.
 */
package com.fenrovex.typef.repositories.entities

import com.fenrovex.typef.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The camera error text: built by Error.toThrowable and read back by the Throwable extensions.
 */
class CameraErrorTextTest {

    @Test
    fun errorText_roundTrip() {
        // getMessageIDError recovers the 257 passed here by parsing the message text.
        val error = HardwareEntityParamConstant.Error.INVALID_TOKEN.toThrowable(257)
        assertTrue(error.isCameraDeviceError())
        assertEquals(257, error.getMessageIDError())
        assertEquals(HardwareEntityParamConstant.Error.INVALID_TOKEN, error.getCameraDeviceError())
        assertArrayEquals(
            intArrayOf(R.string.commandErrorNegativeFourTitle, R.string.commandErrorNegativeFourMessage, R.string.commandErrorNegativeFourBottomButton),
            error.getStringError()
        )
    }

    @Test
    fun appDefinedError_defaultMessageId() {
        // Without an argument the message ID is 0, the same value a non-camera Throwable reads as.
        val error = HardwareEntityParamConstant.Error.WIFI_NOT_CONNECTED_YET.toThrowable()
        assertTrue(error.isCameraDeviceError())
        assertEquals(0, error.getMessageIDError())
        assertEquals(HardwareEntityParamConstant.Error.WIFI_NOT_CONNECTED_YET, error.getCameraDeviceError())
        assertArrayEquals(
            intArrayOf(R.string.commandErrorCannotConnectWifiTitle, R.string.commandErrorCannotConnectWifiMessage, R.string.commandErrorCannotConnectWifiBottomButton),
            error.getStringError()
        )
    }

    @Test
    fun otherThrowable_isNotACameraError() {
        val error = Throwable("Read stream exception: closed")
        assertFalse(error.isCameraDeviceError())
        assertEquals(0, error.getMessageIDError())
        assertEquals(HardwareEntityParamConstant.Error.UNDEFINED_ERROR, error.getCameraDeviceError())
        assertArrayEquals(
            intArrayOf(R.string.unknownErrorTitle, R.string.unknownErrorMessage, R.string.unknownErrorBottomButton),
            error.getStringError()
        )
    }

    @Test
    fun responseEntity_errorFromRval() {
        val response = CameraResponseEntity().apply { rval = -21 }
        assertFalse(response.isSuccess)
        assertEquals(HardwareEntityParamConstant.Error.SYSTEM_BUSY, response.error)
        // rval -21 makes isSuccess false and selects SYSTEM_BUSY. toThrowable(5) then writes the
        // message ID before the code.
        assertEquals("5:-21", response.error.toThrowable(5).message)
    }
}
