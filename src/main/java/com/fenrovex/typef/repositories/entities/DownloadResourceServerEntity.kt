/*
 * Server answer about a downloadable resource, giving its status, URL and version.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DownloadResourceServerEntity(
    @Expose
    @SerializedName("status")
    var status: Int,
    @Expose
    @SerializedName("url")
    var url: String,
    @Expose
    @SerializedName("version")
    var version: String,

    ) {
    /**
     * Only status 1 signals an update; 0 or any other value means none.
     */
    val isUpdateAvailable: Boolean
        get() = status == 1

}
