/*
 * Forwards reads and writes of the per-model mobile version, device version and firmware path to
 * the firmware repository unchanged. CheckUpdatableUseCase reads both versions through it. The
 * setters return Unit and the getters return the repository's Singles, so nothing is stored or
 * cached here.
 */
package com.fenrovex.typef.repositories.firmware.usecase

import com.fenrovex.typef.repositories.entities.firmware.ProductModel
import com.fenrovex.typef.repositories.firmware.IFirmwareRepository

import io.reactivex.Single

import javax.inject.Inject

class FirmwareSharedPrefManageUseCase @Inject constructor(private val firmwareRepository: IFirmwareRepository) {
    fun updateMobileVersion(model: ProductModel, newVersion: String) {
        return firmwareRepository.updateVersionMobile(model, newVersion)
    }

    /**
     * Passes newVersion as the repository's rawVersion argument.
     */
    fun updateDeviceVersion(model: ProductModel, newVersion: String) {
        return firmwareRepository.updateVersionDevice(model, newVersion)
    }

    fun getMobileVersion(model: ProductModel): Single<String> {
        return firmwareRepository.getMobileVersion(model)
    }

    fun getDeviceVersion(model: ProductModel): Single<String> {
        return firmwareRepository.getDeviceVersion(model)
    }

    fun setFirmwarePath(model: ProductModel, path: String) {
        return firmwareRepository.setFirmwarePath(model, path)
    }

    fun getFirmwarePath(model: ProductModel): Single<String> {
        return firmwareRepository.getFirmwarePath(model)
    }
}
