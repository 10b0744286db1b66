/*
 * Returns the @RealRepo connector repository's isConnected Single unchanged, so callers get its
 * connection state and errors directly.
 */
package com.fenrovex.typef.repositories.connector.ble.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.connector.ble.IBLEConnectorRepository
import io.reactivex.Single
import javax.inject.Inject

class CheckBLEConnectedUseCase @Inject constructor(
    @RealRepo private val bleConnectorRepository: IBLEConnectorRepository
) {

    fun request(): Single<Boolean> {
        return bleConnectorRepository.isConnected()
    }
}
