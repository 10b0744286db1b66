/*
 * Holds one country parsed by Gson. Fields without annotations match JSON keys by their own names.
 */
package com.fenrovex.typef.repositories.entities.region

import com.google.gson.annotations.SerializedName

class CountryEntity {
    var code: String = ""
    var name: String = ""
    var regionsCode: String = ""

    @SerializedName("code_value")
    var codeValue: String = ""
}
