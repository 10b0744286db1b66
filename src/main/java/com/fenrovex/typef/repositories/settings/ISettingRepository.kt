/*
 * Contract for camera and app settings. Camera-side operations return Completable or Single so
 * callers can chain them. The notification, GPS, language and user guide language setters are
 * plain calls with no completion signal, and their getters read back through Single.
 */
package com.fenrovex.typef.repositories.settings

import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.CameraStatusResponseEntity
import com.fenrovex.typef.repositories.entities.DeviceInfoResponseEntity
import com.fenrovex.typef.repositories.entities.PhotoResolutionResponseEntity
import com.fenrovex.typef.repositories.entities.VideoResolutionResponseEntity
import io.reactivex.Completable
import io.reactivex.Single

interface ISettingRepository {
    fun setAutoPowerSetting(value: String): Completable

    fun getAutoPowerSetting(): Single<CameraRequestEntity>

    fun isReceiveNotification(): Single<Boolean>

    fun setStatusReceivedNotification(isReceive: Boolean)

    fun setGPSSetting(isEnable: Boolean)

    fun isEnableGPS(): Single<Boolean>

    fun getCameraDeviceInfo(): Single<DeviceInfoResponseEntity>

    fun setLanguageCode(languageCode: String)

    fun getLanguageCode(): Single<String>

    fun saveLanguageOfUserGuideFile(languageCode: String)

    fun getLanguageOfUserGuideFile(): Single<String>

    fun getPhotoResolution(): Single<PhotoResolutionResponseEntity>

    /**
     * Takes the setting as a String and signals only completion, with no value returned.
     */
    fun settingPhotoResolution(valueSettingQualityCamera: String): Completable

    fun getVideoResolution(): Single<VideoResolutionResponseEntity>

    fun settingVideoResolution(valueSettingQualityCamera: String): Completable

    fun formatSDCard(): Completable
    fun getCameraStatus(): Single<CameraStatusResponseEntity>
    /**
     * Accepts a null timeout; CameraStatusUseCase passes null by default.
     */
    fun setStopVFStatus(timeout: Long?): Completable
    fun resetVF(): Completable
}
