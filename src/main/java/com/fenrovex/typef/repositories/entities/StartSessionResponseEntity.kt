/*
 * Reads the reply's param as a Double and truncates it to an integer token, otherwise 0.
 */
package com.fenrovex.typef.repositories.entities

class StartSessionResponseEntity: CameraResponseEntity() {

    val token: Int
        get() = (param as? Double)?.toInt() ?: 0
}
