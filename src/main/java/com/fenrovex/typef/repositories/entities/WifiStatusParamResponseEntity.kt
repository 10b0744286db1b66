/*
 * Wi-Fi state decoded by Gson from the keys status, mode, SSID, IP, MAC, CONN_amount and
 * CONN_list; each value is a string, and CONN_list is a list of strings.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class WifiStatusParamResponseEntity(
    @SerializedName("status") val status: String,
    @SerializedName("mode") val mode: String,
    @SerializedName("SSID") val ssid: String,
    @SerializedName("IP") val ip: String,
    @SerializedName("MAC") val mac: String,
    @SerializedName("CONN_amount") val connAmount: String,
    @SerializedName("CONN_list") val connList: ArrayList<String>
)
