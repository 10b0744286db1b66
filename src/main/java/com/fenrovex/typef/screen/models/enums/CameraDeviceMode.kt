/*
 * Lists camera modes with their nameMode strings; MOVIE's is "video".
 */
package com.fenrovex.typef.screen.models.enums

enum class CameraDeviceMode(val nameMode: String) {
    PHOTO("photo"),
    MOVIE("video"),
    MULTI("multi"),
    WIFI("wireless"),
}
