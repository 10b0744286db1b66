/*
 * Checks whether a device is connected by delegating to the connector repository bound under the
 * StubRepo qualifier.
 */
package com.fenrovex.typef.repositories.connector.usecase

import com.fenrovex.typef.di.StubRepo
import com.fenrovex.typef.repositories.connector.IConnectorRepository

import io.reactivex.Single

import javax.inject.Inject

class CheckDeviceConnectedUseCase @Inject constructor(@StubRepo private val repository: IConnectorRepository) {

    fun request(): Single<Boolean> {
        return repository.isConnected()
    }
}
