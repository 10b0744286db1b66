/*
 * Reads screen and configuration facts from an Activity or Context, and answers location questions
 * through the system LocationManager. The location helpers share one provider list, GPS before
 * network. That list decides which providers count as enabled and which one is asked for a new
 * fix. getCurrentLocation returns an RxJava Single that completes with a cached fix if one exists;
 * otherwise it waits for one update delivered on the main looper.
 */
package com.fenrovex.typef.common.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.DisplayMetrics
import com.fenrovex.typef.R
import com.galratec.mvpbase.mvp.utils.permission.isPermissionsGranted
import io.reactivex.Single

object SystemUtils {

    /**
     * Order matters here: getCurrentLocation asks the first enabled entry, so GPS wins over
     * network when both are on.
     */
    private val LOCATION_PROVIDERS = arrayOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)

    fun getWidthScreen(activity: Activity): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    fun getWidthScreenLandScape(activity: Activity): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels
    }

    fun isLandscape(context: Context?): Boolean {
        return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE
    }

    fun isTablet(context: Context?): Boolean {
        // A null context reads as not a tablet.
        return context?.resources?.getBoolean(R.bool.isTablet) ?: false
    }

    fun getOrientation(context: Context?): Int {
        // A null context, or one with no resources, falls back to portrait.
        return context?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
    }

    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked; any exception from the manager is reported as
        // disabled.
        return try {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch(ex: Exception) {
            false
        }
    }

    fun ableWorkWithGPS(context: Context?): Boolean {
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

        // From Android 10 on, the fine permission is required as well as the coarse one; a null
        // context fails both branches.
        val isPermissionsGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context != null &&
                    context.isPermissionsGranted(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    context.isPermissionsGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            context != null && context.isPermissionsGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        var gpsEnabled = false
        // One enabled provider, GPS or network, is enough; a null manager leaves this false.
        for (provider in LOCATION_PROVIDERS) {
            if (locationManager?.isProviderEnabled(provider)  == true) {
                gpsEnabled = true
                break
            }
        }
        return isPermissionsGranted && gpsEnabled
    }

    /**
     * The phone's position as (latitude, longitude): the newest last known fix of the GPS and
     * network providers, or else the next single fix of an enabled provider.
     */
    @SuppressLint("MissingPermission")
    fun getCurrentLocation(context: Context): Single<Pair<Double, Double>> {
        return Single.create { emitter ->
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Among enabled providers that have a cached fix, the one with the newest timestamp
            // wins.
            val lastKnown = LOCATION_PROVIDERS
                .filter { locationManager.isProviderEnabled(it) }
                .mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
            if (lastKnown != null) {
                emitter.onSuccess(Pair(lastKnown.latitude, lastKnown.longitude))
                return@create
            }
            val provider = LOCATION_PROVIDERS.firstOrNull { locationManager.isProviderEnabled(it) }
            if (provider == null) {
                emitter.onError(Throwable("No location provider enabled"))
                return@create
            }
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    emitter.onSuccess(Pair(location.latitude, location.longitude))
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

                override fun onProviderEnabled(provider: String) {}

                override fun onProviderDisabled(provider: String) {}
            }
            // Disposing the Single before a fix arrives unregisters the listener.
            emitter.setCancellable { locationManager.removeUpdates(listener) }
            locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper())
        }
    }

}
