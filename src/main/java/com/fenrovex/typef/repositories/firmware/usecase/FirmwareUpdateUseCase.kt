/*
 * Asks the repository to apply the firmware at the given path and returns its Boolean Single
 * unchanged; nothing else happens here.
 */
package com.fenrovex.typef.repositories.firmware.usecase

import com.fenrovex.typef.repositories.firmware.IFirmwareRepository

import io.reactivex.Single

import javax.inject.Inject

class FirmwareUpdateUseCase @Inject constructor(private val firmwareRepository: IFirmwareRepository) {
    fun request(firmwarePath: String): Single<Boolean> {
        return firmwareRepository.requestUpdateFirmware(firmwarePath)
    }
}
