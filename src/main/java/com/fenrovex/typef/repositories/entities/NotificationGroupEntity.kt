/*
 * Gson fills this from a response's "data" array and "total" number. Total is read separately and
 * is not derived from the list size.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

data class NotificationGroupEntity(
    @SerializedName("data")
    var data: List<NotificationItemEntity>,
    @SerializedName("total")
    var total: Int,
)
