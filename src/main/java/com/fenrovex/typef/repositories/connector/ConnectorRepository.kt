/*
 * Declares a class fulfilling the IConnectorRepository connection-status contract.
 */
package com.fenrovex.typef.repositories.connector

import io.reactivex.Single

class ConnectorRepository : IConnectorRepository {
    override fun isConnected(): Single<Boolean> {
        TODO("not implemented")
    }
}
