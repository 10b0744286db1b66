/*
 * Mutable record for one entry, holding its path, kind, size, duration, time, location and pixel
 * size.
 */
package com.galratec.file_manager.models

import com.galratec.file_manager.common.FileType

data class FileModel(
    var id: Long,
    var path: String,
    var type: FileType,
    var name: String,
    var size: Long,
    var duration: Long,
    var extension: String = "",
    var subFiles: Int = 0,
    var dateCreated: Long,
    var latitude: Double,
    var longitude: Double,
    var width: Int = 0,
    var height: Int = 0
) {
    /**
     * No-argument form: all numbers are zero, all strings empty, and the kind is IMAGE.
     */
    constructor() : this(
        0L, "", FileType.IMAGE, "",
        0L, 0L, "", 0, 0L,
        0.0, 0.0, 0, 0
    )

    /**
     * Returns path unchanged, which for entries built by FileUtils is the file's own path.
     */
    fun getFolderPath(): String {
        return path
    }

    fun isImage(): Boolean {
        return type == FileType.IMAGE
    }

    fun isVideo(): Boolean {
        return type == FileType.VIDEO
    }

    fun isFolder(): Boolean {
        return type == FileType.FOLDER
    }
}
