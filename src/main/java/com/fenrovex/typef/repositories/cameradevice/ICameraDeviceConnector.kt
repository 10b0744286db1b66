/*
 * Contract for a connection to a camera device: connect, disconnect, connection state, and
 * sendCommand, which turns a request string into a Single of the response string with an optional
 * timeout. ConnectListener callbacks report connection changes and unsolicited notification
 * messages. Default helpers use Gson to read the message id from request or response JSON, to spot
 * the start-session request, and to classify errors as timeouts or interruptions.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.TimeoutException

interface ICameraDeviceConnector {

    companion object {
        const val COMMAND_RETRY_TIME = 2
    }

    /**
     * @return token current
     * */
    var token: Int

    fun setConnectListener(listener: ConnectListener)

    fun removeConnectListener()

    fun connect(): Completable

    fun disconnect(): Unit

    fun isConnected(): Boolean

    fun isDisconnected(): Boolean

    fun sendCommand(request: String, timeout: Long? = null): Single<String>

    /**
     * @return msgID, or null if the request is empty
     */
    fun getMsgIDFromRequest(request: String): Int? {
        // An empty request yields null. Any other text goes to Gson, so malformed JSON throws
        // instead of returning null, unlike isStartSessionCommand.
        if (request.isEmpty())
            return null

        val requestModel = Gson().fromJson<CameraRequestEntity>(
            request,
            object : TypeToken<CameraRequestEntity>() {}.type
        )
        return requestModel.msgId
    }

    /**
     * @return msgID, or null if the response is empty
     */
    fun getMsgIDFromResponse(response: String): Int? {
        if (response.isEmpty())
            return null

        val requestModel = Gson().fromJson<CameraResponseEntity>(
            response,
            object : TypeToken<CameraResponseEntity>() {}.type
        )
        return requestModel.msgId
    }

    /**
     * @return true: if request is StartSession command
     */
    fun isStartSessionCommand(request: String): Boolean {
        // Any parse failure counts as not a start-session command, so bad input returns false
        // rather than throwing.
        return try {
            val requestModel = Gson().fromJson<CameraRequestEntity>(
                request,
                object : TypeToken<CameraRequestEntity>() {}.type
            )
            requestModel.msgId == HardwareEntityParamConstant.START_SESSION_REQUEST_MSG_ID
        } catch (e: Exception) {
            false
        }
    }

    fun isTimeoutException(error: Exception): Boolean {
        // Matches a TimeoutException thrown directly, or one wrapped once as the cause of a
        // RuntimeException. A cause nested deeper is not found.
        val result = (error is RuntimeException && (error.cause is TimeoutException))
                || error is TimeoutException
        return result
    }

    fun isInterruptedException(error: Exception): Boolean {
        // Uses the same one-level unwrapping as isTimeoutException, here for InterruptedException.
        val result = (error is RuntimeException && (error.cause is InterruptedException))
                || error is InterruptedException
        return result
    }

    interface ConnectListener {
        fun onConnected(connector: ICameraDeviceConnector)

        fun onDisconnected(connector: ICameraDeviceConnector)

        fun onReceiveNotificationMessage(message: String)
    }

}
