/*
 * Declares the contract for device registration data, region metadata, tutorial pages and
 * downloadable localization files. Device info is read and saved synchronously, while network and
 * file work is returned as RxJava Single or Completable values that run only when subscribed. The
 * three update-style Single<Boolean> methods report whether a new resource was fetched and stored,
 * rather than carrying the data itself.
 */
package com.fenrovex.typef.repositories.localization

import com.fenrovex.typef.repositories.entities.DeviceInfoEntity
import com.fenrovex.typef.repositories.entities.region.RegionManagementEntity
import com.fenrovex.typef.screen.tutorial.model.TutorialItemInfo
import io.reactivex.Completable
import io.reactivex.Single

interface ILocalizationRepository {
    fun getDeviceInfoFromServer(): Single<DeviceInfoEntity>
    fun getDeviceInfoTopics(): List<String>
    fun getLocalDeviceInfo(): DeviceInfoEntity?
    fun saveDataDeviceInfo(deviceInfo: DeviceInfoEntity)
    fun updateLatestRegionMetaData(): Completable
    fun copyDefaultFiles(): Completable
    fun getRemoteRegionMetaData(): Single<RegionManagementEntity>
    fun saveRegionMetaDataToLocal(data: RegionManagementEntity): Completable
    fun getLocalRegionMetaData(): Single<RegionManagementEntity>
    fun getDataTutorial(): Single<List<TutorialItemInfo>>
    fun updateLatestLocalizeStringFile(regionCode: String, languageCode: String, versionLanguage: Int): Single<Boolean>
    fun updateLatestLocalizeURLFile(regionCode: String, versionUrl: Int, appType: Int): Single<Boolean>
    fun getEULAResource(regionCode: String, languageCode: String): Single<Boolean>
}
