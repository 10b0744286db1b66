package com.fenrovex.typef.repositories.connector.wifi

import io.reactivex.Single

/**
 * Wifi connector repository
 *
 */
interface IWifiConnectorRepository {

    /**
     * Check wifi is connected
     *
     */
    fun isConnected(): Single<Boolean>
}
