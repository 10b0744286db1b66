/*
 * Holds one language parsed by Gson. displayName and codeValue come from snake_case JSON keys.
 */
package com.fenrovex.typef.repositories.entities.region

import com.google.gson.annotations.SerializedName

class LanguageEntity {
    var code: String = ""
    var name: String = ""

    @SerializedName("language_display_name")
    var displayName: String = ""

    @SerializedName("code_value")
    var codeValue: String = ""
}
