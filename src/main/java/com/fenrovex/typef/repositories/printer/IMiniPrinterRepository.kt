/*
 * Contract for three Single<Boolean> checks on a companion printing app: installed, recent enough,
 * and printer support.
 */
package com.fenrovex.typef.repositories.printer

import io.reactivex.Single

interface IMiniPrinterRepository {
    fun isApplicationInstalled(): Single<Boolean>
    fun isRequiredVersion(): Single<Boolean>
    fun isMiniPrinterSupported(): Single<Boolean>
}
