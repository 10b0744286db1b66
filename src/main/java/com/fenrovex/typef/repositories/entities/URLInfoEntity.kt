/*
 * Holds status, url, version and app strings read from JSON; the app property maps from the key
 * ap.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class URLInfoEntity(
    @Expose @SerializedName("status")  var status: String,
    @Expose @SerializedName("url")     var url: String,
    @Expose @SerializedName("version") var version: String,
    @Expose @SerializedName("ap")      var app: String
)
