/*
 * Exposes param as the app status string, or empty when it is missing or not a string.
 */
package com.fenrovex.typef.repositories.entities

class CameraStatusResponseEntity : CameraResponseEntity() {
    val appStatus: String
        get() = param as? String ?: ""
}
