/*
 * Answers the printer checks through the PackageManager of the application context. One fixed
 * package name is looked up for installation and version, and an intent action is resolved for
 * printer support. Version lookup failures become false rather than an error, and the checks share
 * no state.
 */
package com.fenrovex.typef.repositories.printer

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.fenrovex.typef.di.ApplicationContext
import com.galratec.mvpbase.mvp.utils.isApplicationInstalled
import io.reactivex.Single
import javax.inject.Inject
import kotlin.math.max

class MiniPrinterRepository @Inject constructor(
    @ApplicationContext private val context: Context
) : IMiniPrinterRepository {
    /**
     * Deferred, so the package lookup runs on each subscription instead of when the Single is
     * built.
     */
    override fun isApplicationInstalled(): Single<Boolean> {
        return Single.defer {
            val pm: PackageManager = context.packageManager

            return@defer Single.just(
                pm.isApplicationInstalled(
                    "com.fenrovex.cebm.miniprint.android.us"
                )
            )
        }
    }

    /**
     * Any exception, such as the package being absent or a version part that is not a number, ends
     * as false.
     */
    override fun isRequiredVersion(): Single<Boolean> {
        return Single.defer {
            try {
                val pm = context.packageManager
                val info = pm.getPackageInfo("com.fenrovex.cebm.miniprint.android.us", 0)
                val currentVersion = info.versionName

                // Passes at 1.0.1 or newer: 1.2 gives true, 1.0 gives false.
                if (compareTo(currentVersion, "1.0.1") >= 0) {
                    return@defer Single.just(true)
                } else {
                    return@defer Single.just(false)
                }

            } catch (ex: Exception) {
                return@defer Single.just(false)
            }
        }
    }

    /**
     * Positive when current is newer than other, negative when older, zero when equal. Missing
     * parts count as 0, so 1.0 equals 1.0.0. Trace 1.0 against 1.0.1: parts 1 and 0 match, then 0
     * against 1 gives -1.
     */
    private fun compareTo(current: String, other: String): Int {
        val supportedVersion = other.split(".").toTypedArray()
        val currentVersion = current.split(".").toTypedArray()

        // Compare each part of the version
        for (i in 0..max(supportedVersion.size, currentVersion.size) - 1) {
            val v1 = if (i < supportedVersion.size) supportedVersion[i].toInt() else 0
            val v2 = if (i < currentVersion.size) currentVersion[i].toInt() else 0
            val compare = v2.compareTo(v1)
            if (compare != 0) {
                return compare
            }
        }
        return 0
    }

    /**
     * Not deferred, so the activity query runs when the method is called; any number of matching
     * apps above zero yields true.
     */
    override fun isMiniPrinterSupported(): Single<Boolean> {
        val filtro = Intent()

        // Definir un filtro personalizado por una action específica
        filtro.setAction("com.fenrovex.cebm.midniprint.android.us.action.SUPPORT_MINI_CAM")

        // Obtener una lista de las aplicaciones que se ajusten al filtro personalizado
        // La lista puede tener mas de una aplicación si hay implementado un filtro similiar
        val aplicacionesQueAtienden =
            context.packageManager.queryIntentActivities(filtro, 0)

        // Si no hay aplicaciones que atiendan nuestro filtro, retornar false
        if (aplicacionesQueAtienden.isEmpty()) {
            return Single.just(false)
        }

        return Single.just(true)
    }
}
