/*
 * Wraps the firmware object found under the "firmware" key of a response.
 */
package com.fenrovex.typef.repositories.entities.firmware

import com.google.gson.annotations.SerializedName

data class FirmwareInfoResponseEntity(
    @SerializedName("firmware") val firmwareInfo: FirmwareInfoEntity
)
