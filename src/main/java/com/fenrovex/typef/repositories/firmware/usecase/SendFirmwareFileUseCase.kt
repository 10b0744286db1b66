/*
 * Forwards a source and destination path to the repository's camera transfer and returns its
 * Observable of Int values unchanged.
 */
package com.fenrovex.typef.repositories.firmware.usecase

import com.fenrovex.typef.repositories.firmware.IFirmwareRepository

import io.reactivex.Observable

import javax.inject.Inject

class SendFirmwareFileUseCase @Inject constructor(
    private val firmwareRepository: IFirmwareRepository
) {
    fun request(firmwareSrc: String, firmwareDes: String): Observable<Int> {
        return firmwareRepository.sendFirmwareToCamera(firmwareSrc, firmwareDes)
    }
}
