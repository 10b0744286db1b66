/*
 * Fetches storage space details from the RealRepo hardware repository and converts the entity with
 * SDCardInfoModel.fromEntity before emitting it as a Single.
 */
package com.fenrovex.typef.repositories.hardware.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.hardware.IHardwareRepository
import com.fenrovex.typef.screen.models.SDCardInfoModel
import io.reactivex.Single
import javax.inject.Inject

class GetSpaceHardwareInfoUseCase @Inject constructor(@RealRepo private val hardwareRepos: IHardwareRepository) {

    fun request(): Single<SDCardInfoModel> {
        return hardwareRepos.getSpaceInfo().map { SDCardInfoModel.fromEntity(it) }
    }
}
