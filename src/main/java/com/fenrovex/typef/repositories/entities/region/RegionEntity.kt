/*
 * Holds one region and its countries and languages, parsed by Gson. Both lists stay empty when
 * their keys are absent.
 */
package com.fenrovex.typef.repositories.entities.region

import com.google.gson.annotations.SerializedName

class RegionEntity {
    var id: Int = 0
    var code: String = ""
    var name: String = ""

    @SerializedName("default_language")
    var defaultLanguage: String = ""
    var countries: List<CountryEntity> = listOf()
    var languages: List<LanguageEntity> = listOf()
}
