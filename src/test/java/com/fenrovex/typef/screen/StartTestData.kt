package com.fenrovex.typef.screen

import android.content.Context
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.repositories.entities.region.CountryEntity
import com.fenrovex.typef.repositories.entities.region.LanguageEntity
import com.fenrovex.typef.repositories.entities.region.RegionEntity
import com.fenrovex.typef.repositories.entities.region.RegionManagementEntity

/**
 * What the splash leaves behind for Home in the same process: the region data held by the
 * location helper (region [code], country "us", language "en"), and optionally the first-run flags.
 */
object StartTestData {

    fun loadRegion(code: String = "us_canada") {
        val region = RegionEntity().apply {
            this.code = code
            defaultLanguage = "en"
            countries = listOf(CountryEntity().apply { this.code = "us"; codeValue = "us" })
            languages = listOf(LanguageEntity().apply { this.code = "en"; codeValue = "en"; displayName = "English" })
        }
        CanonApplication.instance.appComponent.provideCanonLocationHelper()
            .loadRegionMetaData(RegionManagementEntity().apply { regions = listOf(region); version = "1" })
            .blockingAwait()
    }

    fun setFirstRunDone() {
        CanonApplication.instance
            .getSharedPreferences("com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS", Context.MODE_PRIVATE)
            .edit().putBoolean("KEY_ALLOWED_EULA", true).putBoolean("KEY_READ_TUTORIAL", true).commit()
    }
}
