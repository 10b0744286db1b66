/*
 * Gates a BLE handover request on Wi-Fi being enabled. It combines the BLE connector repository
 * with the network connector repository, both injected with the RealRepo qualifier.
 */
package com.fenrovex.typef.repositories.connector.ble.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.connector.ble.IBLEConnectorRepository
import com.fenrovex.typef.repositories.connector.network.INetworkConnectorRepository
import com.fenrovex.typef.repositories.entities.HandoverResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import io.reactivex.Single
import javax.inject.Inject

class BLEHandoverRequestUseCase @Inject constructor(@RealRepo private val repo: IBLEConnectorRepository, @RealRepo private val networkingRepos: INetworkConnectorRepository) {
    fun request(): Single<HandoverResponseEntity> {
        // Wi-Fi is checked when request() is called, not at subscription. If it is off, no command
        // is sent and the Single fails with the WIFI_NOT_CONNECTED_YET throwable.
        return if (networkingRepos.isWIFIEnable()) {
            repo.requestHandover()
        } else {
            Single.error(HardwareEntityParamConstant.Error.WIFI_NOT_CONNECTED_YET.toThrowable())
        }
    }
}
