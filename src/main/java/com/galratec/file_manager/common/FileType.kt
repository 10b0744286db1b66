/*
 * Kinds an entry can have; FileUtils tags media-store rows as IMAGE or VIDEO.
 */
package com.galratec.file_manager.common

enum class FileType {
    FILE,
    FOLDER,
    IMAGE,
    OTHER,
    VIDEO
}
