/*
 * Passes hardware queries straight to the repository injected with the RealRepo qualifier and
 * returns each result as an RxJava Single, unchanged, so any error from the repository reaches the
 * subscriber as is.
 */
package com.fenrovex.typef.repositories.hardware.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.entities.BatteryResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareInfoEntity
import com.fenrovex.typef.repositories.entities.SDCardInfoResponseEntity
import com.fenrovex.typef.repositories.hardware.IHardwareRepository
import io.reactivex.Single
import javax.inject.Inject

class GetBasicHardwareInfoUseCase @Inject constructor(@RealRepo private val hardwareRepos: IHardwareRepository) {

    /**
     * The timeout defaults to null and goes to getHardwareInfo without a check, so the repository
     * decides how null is handled.
     */
    fun request(timeout: Long? = null): Single<HardwareInfoEntity> = hardwareRepos.getHardwareInfo(timeout)

    fun getBatteryLevel(): Single<BatteryResponseEntity> = hardwareRepos.getBatteryLevel()

    /**
     * This reads the same getSpaceInfo source as GetSpaceHardwareInfoUseCase, but returns the raw
     * entity and does not convert it.
     */
    fun getSDCardInfo(): Single<SDCardInfoResponseEntity> = hardwareRepos.getSpaceInfo()
}
