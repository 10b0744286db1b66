/*
 * Requests the latest firmware info for a model by passing the current firmware version through to
 * the repository. It returns the repository's Single of the response entity with no changes or
 * error handling.
 */
package com.fenrovex.typef.repositories.firmware.usecase

import com.fenrovex.typef.repositories.entities.firmware.FirmwareInfoResponseEntity
import com.fenrovex.typef.repositories.entities.firmware.ProductModel
import com.fenrovex.typef.repositories.firmware.IFirmwareRepository

import io.reactivex.Single

import javax.inject.Inject

class GetFirmwareInfoServerUseCase @Inject constructor(
    private val firmwareRepository: IFirmwareRepository
) {
    fun request(firmwareVersion: String, model: ProductModel): Single<FirmwareInfoResponseEntity> {
        return firmwareRepository.getLatestFirmwareInfo(firmwareVersion, model)
    }
}
