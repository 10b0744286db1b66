package com.fenrovex.typef.repositories.entities

class StartSessionResponseEntity: CameraResponseEntity() {

    fun getToken() = (param as? Double)?.toInt() ?: 0
}
