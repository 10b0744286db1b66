/*
 * Exposes the region currently held by the injected location helper, read again on each call.
 */
package com.fenrovex.typef.repositories.localization.usecase

import com.fenrovex.typef.common.utils.ICanonLocationHelper

import javax.inject.Inject

class GetCurrentRegionUseCase @Inject constructor(
        private val canonLocationHelper: ICanonLocationHelper) {

    fun getCurrentRegion() = canonLocationHelper.region
}
