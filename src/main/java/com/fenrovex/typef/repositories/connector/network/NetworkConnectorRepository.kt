/*
 * Answers connectivity and Wi-Fi questions from Android system services reached through the
 * injected application context.
 */
package com.fenrovex.typef.repositories.connector.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager

import com.fenrovex.typef.di.ApplicationContext

import io.reactivex.Single

import javax.inject.Inject

class NetworkConnectorRepository @Inject constructor(@ApplicationContext private val context: Context) : INetworkConnectorRepository {

    override fun isNetworkConnected(): Single<Boolean> {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        // A null active network yields false rather than an error; the value is computed when this
        // method is called, not when the Single is subscribed.
        return Single.just(activeNetwork?.isConnected == true)
    }

    override fun isWIFIEnable(): Boolean {
        val context = context.applicationContext
        // The safe cast stops a missing Wi-Fi service from throwing; that case reports false.
        val wifiManager: WifiManager? = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return wifiManager?.isWifiEnabled ?: false
    }
}
