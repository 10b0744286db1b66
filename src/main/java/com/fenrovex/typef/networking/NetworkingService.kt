/*
 * Declares the backend calls as Retrofit methods, each returning an RxJava Single that emits the
 * parsed body once or fails; nothing is sent until the Single is subscribed. GET methods put their
 * arguments in the query string and the two POSTs send form-encoded fields. getEffectDetail fills
 * a path segment, and downloadFile streams a raw body.
 */
package com.fenrovex.typef.networking

import com.fenrovex.typef.common.effect.model.EffectItem
import com.fenrovex.typef.common.effect.model.StickerCategoryItem
import com.fenrovex.typef.repositories.entities.DeviceInfoEntity
import com.fenrovex.typef.repositories.entities.DownloadResourceServerEntity
import com.fenrovex.typef.repositories.entities.NotificationGroupEntity
import com.fenrovex.typef.repositories.entities.TopicHardwareTrackingInfo
import com.fenrovex.typef.repositories.entities.URLInfoEntity
import com.fenrovex.typef.repositories.entities.firmware.FirmwareInfoResponseEntity
import com.fenrovex.typef.repositories.entities.region.RegionManagementEntity

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The backend's API, relative to the base URL of NetworkModule; downloadFile takes an absolute URL.
 */
interface NetworkingService {

    /**
     * No parameter is nullable, so all five query keys are always sent; page goes as text and
     * per_page as a number.
     */
    @GET("notifications")
    fun getNotifications(
        @Query("topic") topic: String,
        @Query("page") page: String,
        @Query("per_page") perPage: Int,
        @Query("time") time: String,
        @Query("app_type") appType: Int
    ): Single<NotificationGroupEntity>

    /**
     * Sent as a form-encoded body with these seven keys; the parameter token goes out as
     * device_token.
     */
    @FormUrlEncoded
    @POST("devices")
    fun requestDeviceInfoToServer(
        @Field("os") os: String,
        @Field("os_version") osVersion: String,
        @Field("country") country: String,
        @Field("language") language: String,
        @Field("device_token") token: String,
        @Field("app_version") appVersion: String,
        @Field("app_type") appType: Int
    ): Single<DeviceInfoEntity>

    /**
     * Sends only the version query; the reply is parsed as a RegionManagementEntity.
     */
    @GET("regions")
    fun requestRegionMetaData(@Query("version") version: String): Single<RegionManagementEntity>

    /**
     * version here is an Int, unlike the String version of requestRegionMetaData.
     */
    @GET("localization/strings")
    fun checkingStringLocalizeFile(
        @Query("region") region: String,
        @Query("language") language: String,
        @Query("version") version: Int
    ): Single<DownloadResourceServerEntity>

    /**
     * The Kotlin parameter versionUrl goes out under the key version.
     */
    @GET("localization/urls")
    fun checkingStringURLFile(
        @Query("region") region: String,
        @Query("version") versionUrl: Int,
        @Query("app_type") appType: Int
    ): Single<DownloadResourceServerEntity>

    /**
     * Unlike the localization calls, this one sends no version or app_type.
     */
    @GET("eula")
    fun getEULAResource(
        @Query("region") region: String,
        @Query("language") language: String
    ): Single<URLInfoEntity>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Single<ResponseBody>

    /**
     * Form-encoded like requestDeviceInfoToServer; macAddress is sent as mac and firmwareVersion
     * as firmware.
     */
    @FormUrlEncoded
    @POST("hardware-tracking")
    fun requestHardwareTrackingInfoToServer(
        @Field("serial") serial: String,
        @Field("mac") macAddress: String,
        @Field("firmware") firmwareVersion: String,
        @Field("country") country: String,
        @Field("product_code") productCode: String,
        @Field("app_type") appType: Int
    ): Single<TopicHardwareTrackingInfo>

    @GET("firmware/latest")
    fun getLastestFirmwareVersion(
        @Query("current_version") currentVersion: String,
        @Query("product_code") productCode: String
    ): Single<FirmwareInfoResponseEntity>

    /**
     * id is substituted into the path, so id 5 requests effects/5.
     */
    @GET("effects/{id}")
    fun getEffectDetail(@Path("id") id: Int): Single<EffectItem>

    /**
     * Returns the whole list in one reply, since there is no paging parameter.
     */
    @GET("stickers/categories")
    fun getListStickerCategories(
        @Query("uat") uat: Int,
        @Query("region") region: String
    ): Single<List<StickerCategoryItem>>

    /**
     * Takes the same uat and region pair as the sticker call, plus a numeric type.
     */
    @GET("effects")
    fun getListEffects(
        @Query("type") type: Int,
        @Query("uat") uat: Int,
        @Query("region") region: String
    ): Single<List<EffectItem>>
}
