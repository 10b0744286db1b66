package com.fenrovex.typef.repositories.connector.wifi.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.connector.wifi.IWifiConnectorRepository

import io.reactivex.Single

import javax.inject.Inject

/**
 * Check wifi connected use case
 *
 */
class CheckWifiConnectedUseCase @Inject constructor(
    @RealRepo
    private val wifiConnectorRepository: IWifiConnectorRepository
) {
    /**
     * Request  Check wifi is connected
     *
     */
    fun request(): Single<Boolean> = wifiConnectorRepository.isConnected()
}
