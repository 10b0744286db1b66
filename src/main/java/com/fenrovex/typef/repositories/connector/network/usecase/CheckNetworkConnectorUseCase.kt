/*
 * Exposes only the connectivity check of whichever network repository is bound under the RealRepo
 * qualifier; Wi-Fi state is not consulted.
 */
package com.fenrovex.typef.repositories.connector.network.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.connector.network.INetworkConnectorRepository

import io.reactivex.Single

import javax.inject.Inject

class CheckNetworkConnectorUseCase @Inject constructor(@RealRepo private val wifiConnectorRepository: INetworkConnectorRepository) {
    fun request(): Single<Boolean> {
        return wifiConnectorRepository.isNetworkConnected()
    }
}
