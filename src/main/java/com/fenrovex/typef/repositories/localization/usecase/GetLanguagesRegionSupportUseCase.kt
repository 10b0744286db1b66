/*
 * Reads the region's languages and the current language code from the location helper, then
 * matches them to find the active language.
 */
package com.fenrovex.typef.repositories.localization.usecase

import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.repositories.entities.region.LanguageEntity

import javax.inject.Inject

class GetLanguagesRegionSupportUseCase @Inject constructor(
        private val canonLocationHelper: ICanonLocationHelper
) {

    fun request() = canonLocationHelper.region.languages

    fun getCurrentLanguageCode(): String = canonLocationHelper.currentLanguageCode

    fun getCurrentLanguage(): LanguageEntity? {
        val currentCode = getCurrentLanguageCode()
        // Requires an exact code match and returns null when the region does not list the current
        // code.
        return request().firstOrNull {
            it.code == currentCode
        }
    }
}
