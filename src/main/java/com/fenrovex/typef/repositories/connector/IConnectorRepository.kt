/*
 * Declares a contract that reports connection status as a Single emitting a Boolean.
 */
package com.fenrovex.typef.repositories.connector

import io.reactivex.Single

interface IConnectorRepository {
    fun isConnected(): Single<Boolean>
}
