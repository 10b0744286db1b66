/*
 * Reads the phone's connectivity from the ConnectivityManager of CanonApplication.instance, so
 * callers need no Context. isNetworkAvailable checks only the active network, while
 * isConnectedByMobile scans every network. Both answer false when the service is unavailable.
 */
package com.fenrovex.typef.networking

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.fenrovex.typef.CanonApplication

/**
 * Connectivity of the phone, read through the application's ConnectivityManager.
 */
object NetworkUtils {

    /**
     * Returns null when the system service is missing or is not a ConnectivityManager, or when
     * there is no active network to look up.
     */
    private fun activeCapabilities(): NetworkCapabilities? {
        val connectivityManager = CanonApplication.instance
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
    }

    /**
     * True when the active network can reach the internet.
     */
    fun isNetworkAvailable(): Boolean =
        activeCapabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /**
     * True when the phone has a mobile data connection, which stays usable for the internet while
     * the Wi-Fi is joined to the camera.
     */
    fun isConnectedByMobile(): Boolean {
        val connectivityManager = CanonApplication.instance
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // Looks at all networks, not only the active one, so a cellular network is found even
        // while Wi-Fi is the default.
        return connectivityManager.allNetworks.any {
            // A network whose capabilities can't be read counts as not cellular.
            connectivityManager.getNetworkCapabilities(it)
                ?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        }
    }
}
