package com.fenrovex.typef.repositories.cameraaction

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class CameraActionRepository @Inject constructor(
    private val cameraDevicesManager: CameraDevicesManager
) : ICameraActionRepository {

    /**
     * Send a command to start camera recording
     * By this time, only command is sent, it don't mean that recording has started
     */
    override fun startRemoteRecording(): Completable = Completable.defer {
        // Built inside defer so every subscription sends a fresh request; nothing goes to the
        // camera until subscribed.
        val requestEntity = CameraRequestEntity().apply {
            // Recording commands use consecutive ids: 513 start, 514 stop, 515 duration.
            msgId = 513
        }
        // The reply is discarded, so completion only means the command was sent and answered, not
        // that recording began.
        cameraDevicesManager.sendCommand(requestEntity).ignoreElement()
    }

    /**
     * Send a command to stop camera recording
     * By this time, only command is sent, it don't mean that recording has stopped
     */
    override fun stopRemoteRecording(): Single<CameraResponseEntity> = Single.defer {
        val requestEntity = CameraRequestEntity().apply {
            msgId = 514
        }
        cameraDevicesManager.sendCommand(requestEntity)
            .map {
                // Gson with a TypeToken turns the raw reply into a CameraResponseEntity; malformed
                // JSON fails the Single.
                Gson().fromJson(it, object : TypeToken<CameraResponseEntity>() {}.type)
            }
    }

    /**
     * Send a command to get how long has spent from recording started until now
     */
    override fun getRemoteCurrentRecordingDuration(): Single<CameraResponseEntity> =
        Single.defer {
            val requestEntity = CameraRequestEntity().apply {
                msgId = 515
            }
            cameraDevicesManager.sendCommand(requestEntity)
                .map {
                    Gson().fromJson(it, object : TypeToken<CameraResponseEntity>() {}.type)
                }
        }
    /**
     * Send a command to shoot a photo by phone
     * By this time, only command is sent, it don't mean that camera's shot has taken
     */
    override fun shootingSingle(): Single<CameraResponseEntity> = Single.defer {
        val requestEntity = CameraRequestEntity().apply {
            // Shooting uses 769, outside the recording id range.
            msgId = 769
        }
        cameraDevicesManager.sendCommand(requestEntity).map {
            Gson().fromJson(it, object : TypeToken<CameraResponseEntity>() {}.type)
        }
    }

    /**
     * Send a command to set timer when shooting remote
     * By this time, only command is sent, it don't mean that setting has done
     */
    override fun setDelayShootingSingle(second: Int): Single<CameraResponseEntity> =
        Single.defer {
            val requestEntity = CameraRequestEntity().apply {
                // Id 2 with type "cnt_time" writes the timer; id 1 with the same type reads it.
                msgId = 2
                type = "cnt_time"
                // The seconds travel as text, so 5 is sent as "5"; no range is checked here.
                param = second.toString()
            }
            cameraDevicesManager.sendCommand(requestEntity).map {
                Gson().fromJson(it, object : TypeToken<CameraResponseEntity>() {}.type)
            }
        }

    /**
     * Send a command to get the time delay when camera remote shooting
     * By this time, only command is sent, it don't mean that result has come
     */
    override fun getDelayShootingSingleRemote(): Single<CameraResponseEntity> =
        Single.defer {
            val requestEntity = CameraRequestEntity().apply {
                msgId = 1
                // No param is set, since this request only reads the current timer.
                type = "cnt_time"
            }
            cameraDevicesManager.sendCommand(requestEntity).map {
                Gson().fromJson(it, object : TypeToken<CameraResponseEntity>() {}.type)
            }
        }
}
