/*
 * Network checks, injectable as either the real or the stub implementation.
 */
package com.fenrovex.typef.repositories.connector.network

import io.reactivex.Single

interface INetworkConnectorRepository {
    fun isNetworkConnected(): Single<Boolean>
    fun isWIFIEnable(): Boolean
}
