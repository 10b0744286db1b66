/*
 * True for either China flavour, development or production; every other flavour name gives false.
 */
package com.fenrovex.typef.common.utils

import com.fenrovex.typef.BuildConfig
import com.fenrovex.typef.Constants

/**
 * Tells the build flavours apart by BuildConfig.FLAVOR.
 */
object BuildFlavourUtils {

    fun isChina(): Boolean =
        BuildConfig.FLAVOR == Constants.FLAVOR_CHINA_DEVELOPMENT || BuildConfig.FLAVOR == Constants.FLAVOR_CHINA_PRODUCTION
}
