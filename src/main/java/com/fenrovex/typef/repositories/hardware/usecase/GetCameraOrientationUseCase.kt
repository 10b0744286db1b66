/*
 * Converts the camera orientation reported by the RealRepo hardware repository into a
 * CameraOrientation enum constant, emitted as a Single.
 */
package com.fenrovex.typef.repositories.hardware.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.repositories.hardware.IHardwareRepository
import io.reactivex.Single
import javax.inject.Inject

class GetCameraOrientationUseCase @Inject constructor(@RealRepo private val repos: IHardwareRepository) {

    fun request(): Single<HardwareEntityParamConstant.CameraOrientation> {
        // Each constant's orientationValue is compared with response.type. If no constant matches,
        // the result is HORIZONTAL, not an error or null, so an unrecognised type looks the same
        // as a horizontal camera.
        return repos.getCameraOrientation().map { response ->
            HardwareEntityParamConstant.CameraOrientation.values().firstOrNull { it.orientationValue == response.type }
                    ?: HardwareEntityParamConstant.CameraOrientation.HORIZONTAL
        }
    }
}
