/*
 * Declares the firmware operations that the use cases in this package forward to unchanged:
 * querying the latest firmware info, downloading a file, pushing a file to the camera, requesting
 * an update, and reading or writing a per-model mobile version, device version and firmware path.
 */
package com.fenrovex.typef.repositories.firmware

import com.fenrovex.typef.repositories.entities.firmware.FirmwareInfoResponseEntity
import com.fenrovex.typef.repositories.entities.firmware.ProductModel

import io.reactivex.Observable
import io.reactivex.Single

import java.io.File

import kotlin.Pair

interface IFirmwareRepository {
    fun getLatestFirmwareInfo(currentVersion: String, model: ProductModel): Single<FirmwareInfoResponseEntity>

    /**
     * Returns an Observable of Int and File pairs; DownloadFirmwareUseCase exposes it together
     * with cancelDownload.
     */
    fun downloadFileFromInternet(url: String, destPath: String): Observable<Pair<Int, File>>

    fun checkModelHasConnected(model: ProductModel): Single<Boolean>

    fun sendFirmwareToCamera(firmwareSrc: String, firmwareDes: String): Observable<Int>

    fun requestUpdateFirmware(firmwarePath: String): Single<Boolean>

    fun getMobileVersion(model: ProductModel): Single<String>

    fun getDeviceVersion(model: ProductModel): Single<String>

    fun updateVersionMobile(model: ProductModel, newVersion: String)

    fun updateVersionDevice(model: ProductModel, rawVersion: String)

    fun cancelDownload()

    fun setFirmwarePath(model: ProductModel, path: String)

    fun getFirmwarePath(model: ProductModel): Single<String>
}
