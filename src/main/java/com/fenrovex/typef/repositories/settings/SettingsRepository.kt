/*
 * Serves camera-device settings and app-side preferences through RxJava types. Camera settings are
 * read or written by filling a CameraRequestEntity with a msgId, a type and, for writes, a param,
 * sending it through manager.sendCommand, and parsing the reply with Gson into the matching
 * entity. In the typed requests, msgId 1 is used for reads and 2 for writes; the other commands
 * use msgId constants from HardwareEntityParamConstant. Notification, GPS and language settings
 * never reach the camera and live only in the injected SharedPreferences under fixed keys.
 */
package com.fenrovex.typef.repositories.settings

import android.content.SharedPreferences
import androidx.core.content.edit
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.fenrovex.typef.repositories.entities.CameraStatusResponseEntity
import com.fenrovex.typef.repositories.entities.DeviceInfoResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.repositories.entities.PhotoResolutionResponseEntity
import com.fenrovex.typef.repositories.entities.VideoResolutionResponseEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galratec.mvpbase.mvp.utils.DebugLog
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

/**
 * Has no state of its own besides the injected manager and preferences, so each call builds a
 * fresh request entity.
 */
class SettingsRepository @Inject constructor(private val manager: CameraDevicesManager, private val sharedPreference: SharedPreferences) : ISettingRepository {
    /**
     * If Gson throws on a malformed reply inside map, RxJava turns that into an error on the
     * returned Single instead of crashing the caller.
     */
    override fun getCameraStatus(): Single<CameraStatusResponseEntity> {
        val requestEntity = CameraRequestEntity()
        requestEntity.msgId = 1
        requestEntity.type = "app_status"
        return manager.sendCommand(requestEntity)
            .map { response ->
                Gson().fromJson<CameraStatusResponseEntity>(
                    response,
                    object : TypeToken<CameraStatusResponseEntity>() {

                    }.type
                )
            }

    }

    override fun getPhotoResolution(): Single<PhotoResolutionResponseEntity> {
        val requestEntity = CameraRequestEntity()
        requestEntity.msgId = 1
        requestEntity.type = "photo_size"
        return manager.sendCommand(requestEntity)
            .map { response ->
                Gson().fromJson<PhotoResolutionResponseEntity>(
                    response,
                    object : TypeToken<PhotoResolutionResponseEntity>() {

                    }.type
                )
            }

    }

    override fun getVideoResolution(): Single<VideoResolutionResponseEntity> {
        val requestEntity = CameraRequestEntity()
        requestEntity.msgId = 1
        requestEntity.type = "video_resolution"
        return manager.sendCommand(requestEntity)
            .map { response ->
                Gson().fromJson<VideoResolutionResponseEntity>(
                    response,
                    object : TypeToken<VideoResolutionResponseEntity>() {

                    }.type
                )
            }
    }

    /**
     * ignoreElement drops the reply, so the Completable fails only when sendCommand itself errors;
     * the reply content is not checked here, unlike formatSDCard.
     */
    override fun settingPhotoResolution(valueSettingQualityCamera: String): Completable {
        val requestEntity = CameraRequestEntity()
        requestEntity.msgId = 2
        requestEntity.type = "photo_size"
        requestEntity.param = valueSettingQualityCamera
        return manager.sendCommand(requestEntity)
            .ignoreElement()
    }

    /**
     * Sets no type or param, so the msgId constant alone identifies this command.
     */
    override fun resetVF(): Completable {
        val requestEntity = CameraRequestEntity()
        requestEntity.msgId = HardwareEntityParamConstant.RESET_VF_MSG_ID
        return manager.sendCommand(requestEntity)
            .ignoreElement()
    }

    /**
     * Of all the commands here, this is the only one that passes a caller-supplied timeout through
     * to sendCommand.
     */
    override fun setStopVFStatus(timeout: Long?): Completable {
        val requestEntity = CameraRequestEntity()
        requestEntity.msgId = HardwareEntityParamConstant.SET_STOP_VF_MSG_ID
        return manager.sendCommand(requestEntity, timeout)
            .ignoreElement()
    }


    /**
     * The reply is parsed and then discarded, so the only effect of the parse is that a malformed
     * reply fails the Completable; isSuccess is never looked at.
     */
    override fun settingVideoResolution(valueSettingQualityCamera: String): Completable {
        val requestEntity = CameraRequestEntity()
        requestEntity.msgId = 2
        requestEntity.type = "video_resolution"
        requestEntity.param = valueSettingQualityCamera
        return manager.sendCommand(requestEntity)
            .map { response ->
                Gson().fromJson<CameraResponseEntity>(
                    response,
                    object : TypeToken<CameraResponseEntity>() {
                    }.type
                )
            }
            .ignoreElement()
    }

    /**
     * Reads with msgId 1 and parses the reply into CameraRequestEntity, the same type used for the
     * request, rather than into a response entity.
     */
    override fun getAutoPowerSetting(): Single<CameraRequestEntity> {
        val requestEntity = CameraRequestEntity()
        requestEntity.msgId = 1
        requestEntity.type = "auto_power_save"

        return manager.sendCommand(requestEntity)
            .map { response ->
                Gson().fromJson<CameraRequestEntity>(
                    response,
                    object : TypeToken<CameraRequestEntity>() {
                    }.type
                )
            }
    }

    /**
     * Same parse-then-discard pattern as settingVideoResolution: a malformed reply fails the
     * Completable, but a reply reporting failure does not.
     */
    override fun setAutoPowerSetting(value: String): Completable {
        val requestEntity = CameraRequestEntity()
        requestEntity.msgId = 2
        requestEntity.type = "auto_power_save"
        requestEntity.param = value
        return manager.sendCommand(requestEntity)
            .map { response ->
                Gson().fromJson<CameraResponseEntity>(
                    response,
                    object : TypeToken<CameraResponseEntity>() {

                    }.type
                )
            }
            .ignoreElement()
    }

    /**
     * The edit block without commit = true applies the change asynchronously, so a read right
     * after may still see the old value.
     */
    override fun setStatusReceivedNotification(isReceive: Boolean) {
        sharedPreference.edit {
            putBoolean("KEY_RECEIVE_NOTIFICATION_SETTING", isReceive)
        }
    }

    /**
     * Returns true when the key has never been written, so notifications count as enabled by
     * default.
     */
    override fun isReceiveNotification(): Single<Boolean> =
        Single.just(sharedPreference.getBoolean("KEY_RECEIVE_NOTIFICATION_SETTING", true))


    override fun setGPSSetting(isEnable: Boolean) {
        sharedPreference.edit {
            putBoolean("KEY_ENABLE_GPS_SETTING", isEnable)
        }
    }

    /**
     * Returns false when the key has never been written, so GPS counts as disabled by default.
     */
    override fun isEnableGPS(): Single<Boolean> =
        Single.just(sharedPreference.getBoolean("KEY_ENABLE_GPS_SETTING", false))

    /**
     * Unlike the other write commands, this one checks the parsed reply and fails when isSuccess
     * is false.
     */
    override fun formatSDCard(): Completable {
        val requestEntity = CameraRequestEntity()
        requestEntity.msgId = HardwareEntityParamConstant.SD_CARD_FORMAT_REQUEST_MSG_ID
        requestEntity.param = "C:"
        return manager.sendCommand(requestEntity)
            .map { response ->
                Gson().fromJson<CameraResponseEntity>(
                    response,
                    object : TypeToken<CameraResponseEntity>() {
                    }.type
                )
            }
            .flatMapCompletable { response ->
                if (response.isSuccess) {
                    DebugLog.d("Complete format SD Card!")
                    Completable.complete()
                } else {
                    // A well-formed reply with isSuccess false ends here, so subscribers receive
                    // onError with this message.
                    Completable.error(Throwable("Cannot format SD Card"))
                }
            }
    }

    override fun getCameraDeviceInfo(): Single<DeviceInfoResponseEntity> {
        // defer builds and sends the request once per subscription, so each subscriber triggers a
        // separate command to the camera.
        return Single.defer {
            val requestEntity = CameraRequestEntity()
            requestEntity.msgId = HardwareEntityParamConstant.GET_DEVICE_INFO_MSG_ID
            manager.sendCommand(requestEntity)
                .map { response ->
                    Gson().fromJson<DeviceInfoResponseEntity>(
                        response,
                        object : TypeToken<DeviceInfoResponseEntity>() {

                        }.type
                    )
                }
        }
    }

    /**
     * commit = true writes synchronously and blocks the calling thread until the preference is
     * stored, unlike the other setters here.
     */
    override fun setLanguageCode(languageCode: String) {
        sharedPreference.edit(commit = true) {
            putString("KEY_LANGUAGE_CODE", languageCode)
        }
    }

    /**
     * getString runs when this method is called, not when the Single is subscribed, and yields ""
     * when no language has been saved.
     */
    override fun getLanguageCode(): Single<String> {
        return Single.just(sharedPreference.getString("KEY_LANGUAGE_CODE", ""))
    }

    override fun getLanguageOfUserGuideFile(): Single<String> {
        // defer reads the preference at subscription time, so a Single kept and subscribed later
        // sees the latest saved value.
        return Single.defer {
            Single.just(sharedPreference.getString(
                    "KEY_LANGUAGE_OF_USER_GUIDE_FILE", ""))
        }
    }

    /**
     * Writes asynchronously like the other setters, so an immediate getLanguageOfUserGuideFile may
     * still return the previous value.
     */
    override fun saveLanguageOfUserGuideFile(languageCode: String) {
        sharedPreference.edit {
            putString("KEY_LANGUAGE_OF_USER_GUIDE_FILE", languageCode)
        }
    }
}
