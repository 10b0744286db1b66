package com.fenrovex.typef.repositories.entities

class CameraStatusResponseEntity : CameraResponseEntity() {
    fun getAppStatus(): String {
        // Returns "" when param is absent or is not a string.
        return param as? String ?: ""
    }
}
