package com.fenrovex.typef.repositories.connector.wifi.usecase

import android.content.Context
import android.net.wifi.WifiManager

import com.fenrovex.typef.di.ActivityContext

import io.reactivex.Single

import javax.inject.Inject

/**
 * Get w i f i signal strength use case
 *
 */
class GetWIFISignalStrengthUseCase @Inject constructor(
    @ActivityContext
    private val context: Context
) {

    /**
     * Request get w i f i signal strength
     *
     * @param numberOfLevel : The number of signal level will be mapped from RSSI
     */
    fun request(numberOfLevel: Int = NUMBER_OF_LEVEL_DEFAULT): Single<Int> = Single.defer {
        // Emits 0 when the WifiManager or its connection info is unavailable, so callers cannot
        // tell "no service" from the lowest level.
        val signalLevel = ((context.applicationContext.getSystemService(
            Context.WIFI_SERVICE
        ) as? WifiManager)?.connectionInfo)?.rssi?.let {
            // The level lies in 0 until numberOfLevel - 1; with the default of 3, a strong RSSI
            // maps to 2.
            Single.just(WifiManager.calculateSignalLevel(it, numberOfLevel))
        }
        // Single.defer reads the RSSI on each subscription rather than once at request time.
        return@defer signalLevel ?: Single.just(0)
    }

    companion object {
        private const val NUMBER_OF_LEVEL_DEFAULT = 3
    }
}
