/*
 * Turns a map-shaped reply param back into JSON text and lets Gson decode it into typed Wi-Fi
 * fields.
 */
package com.fenrovex.typef.repositories.entities

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class WifiStatusResponseEntity: CameraResponseEntity() {

    fun getData(): WifiStatusParamResponseEntity {
        // Throws if param is null or not a map.
        val data = JSONObject(param as MutableMap<*, *>).toString()
        return Gson().fromJson(data, object: TypeToken<WifiStatusParamResponseEntity>() {}.type)
    }
}
