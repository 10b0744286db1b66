/*
 * Top-level result that holds the "region" array as regions, plus a version string.
 */
package com.fenrovex.typef.repositories.entities.region

import com.google.gson.annotations.SerializedName

class RegionManagementEntity {

    @SerializedName("region")
    var regions: List<RegionEntity> = listOf()
    var version: String = ""
}
