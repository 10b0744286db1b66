/*
 * Holds a four-slot file-name format, a year-to-second timestamp pattern, and prefix/extension
 * pairs for image and video media.
 */
package com.fenrovex.typef.common.utils

object MediaEditing {
    const val FORMAT_PATH_NAME_MEDIA_FILE = "%s%s_%s.%s"
    const val FORMAT_TIME_EDITING_MEDIA_FILE = "yyyyMMddHHmmss"

    enum class TypeName (val prefixName: String, val suffixName: String){
        IMAGE("IMG", "JPG"),
        VIDEO("MOV", "MP4")
    }
}
