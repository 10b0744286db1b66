/*
 * Reads charge level and adapter state from a battery reply.
 */
package com.fenrovex.typef.repositories.entities

class BatteryResponseEntity: CameraResponseEntity() {
    companion object {
        const val FULL: Double = 100.0
    }

    /**
     * Gson reads untyped numbers as Double, so 87.6 truncates to 87, and a missing param gives 0.
     */
    val percentage: Int
        get() = (param as? Double)?.toInt() ?: 0

    fun isAdapterPlugged(): Boolean {
        // Only "charging" counts as plugged in.
        return when(type) {
            "charging" -> true
            "no"-> false
            else -> false
        }
    }
}
