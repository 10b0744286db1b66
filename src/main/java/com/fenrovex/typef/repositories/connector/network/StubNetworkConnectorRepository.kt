/*
 * Stub that always reports the network as connected and Wi-Fi as enabled, so callers can run
 * without system services.
 */
package com.fenrovex.typef.repositories.connector.network

import io.reactivex.Single

import javax.inject.Inject

class StubNetworkConnectorRepository @Inject constructor() : INetworkConnectorRepository {
    override fun isNetworkConnected(): Single<Boolean> {
        return Single.just(true)
    }

    override fun isWIFIEnable(): Boolean {
        return true
    }
}
