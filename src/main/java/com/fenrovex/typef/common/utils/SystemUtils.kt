package com.fenrovex.typef.common.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.location.LocationManager
import android.os.Build
import android.util.DisplayMetrics
import com.fenrovex.typef.R
import com.galratec.mvpbase.mvp.utils.permission.isPermissionsGranted

object SystemUtils {

    private val LOCATION_PROVIDERS = arrayOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)

    fun getWidthScreen(activity: Activity): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    /**
     * Returns the height in pixels, which is the width once the device is turned to landscape.
     */
    fun getWidthScreenLandScape(activity: Activity): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels
    }

    fun isLandscape(context: Context?): Boolean {
        return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE
    }

    fun isTablet(context: Context?): Boolean {
        return context?.resources?.getBoolean(R.bool.isTablet) ?: false
    }

    fun getOrientation(context: Context?): Int {
        // A null context, or one without resources, counts as portrait.
        return context?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * Only the GPS provider is checked, and any exception from the location manager is treated as
     * disabled.
     */
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return try {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch(ex: Exception) {
            false
        }
    }

    fun ableWorkWithGPS(context: Context?): Boolean {
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

        // From Android Q, both coarse and fine location permissions are required; earlier versions
        // need only coarse.
        val isPermissionsGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context != null &&
                    context.isPermissionsGranted(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    context.isPermissionsGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            context != null && context.isPermissionsGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        var gpsEnabled = false
        // Either the GPS or the network provider being enabled is enough for the check to pass.
        for (provider in LOCATION_PROVIDERS) {
            if (locationManager?.isProviderEnabled(provider)  == true) {
                gpsEnabled = true
                break
            }
        }
        return isPermissionsGranted && gpsEnabled
    }

}
