/*
 * Extracts one zip archive into a target folder as a deferred Completable. The archive is read
 * from either a File or an already open InputStream. start picks the source, and execute streams
 * each entry to disk, skipping entries whose canonical path falls outside the target folder.
 */
package com.fenrovex.typef.common.file.unzip

import io.reactivex.Completable

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * When both are given, inputZipFileSteam is read and zipFile is still deleted after extraction.
 */
class UnzipTask(
    val zipFile: File? = null,
    var inputZipFileSteam: InputStream? = null,
    val unzipDirection: String
) {

    fun start(): Completable {
        return Completable.defer {
            when {
                inputZipFileSteam != null -> execute()
                zipFile != null && zipFile.exists() -> {
                    // The opened stream is stored in the field so execute reads from it.
                    inputZipFileSteam = FileInputStream(zipFile)
                    execute()
                }
                else -> Completable.error(IOException("No such this zipFile in the storage"))
            }
        }
    }

    fun execute(): Completable {
        return Completable.defer {

            val zipInputStream = ZipInputStream(inputZipFileSteam)
            val buffer = ByteArray(1024)
            var zipEntry = zipInputStream.nextEntry

            while (zipEntry != null) {
                val fileName = zipEntry.name
                val newFile = File(unzipDirection + File.separator + fileName)
                if (!newFile.canonicalPath.startsWith(File(unzipDirection).canonicalPath + File.separator)) {
                    // Entries that would land outside the target folder are skipped
                    zipInputStream.closeEntry()
                } else if (zipEntry.isDirectory) {
                    newFile.mkdirs()
                } else {
                    // Parent folders are made first because a file entry may appear without its
                    // folder entry.
                    newFile.parentFile.mkdirs()
                    val fileOutputStream = FileOutputStream(newFile)
                    var len = zipInputStream.read(buffer)
                    while (len != -1) {
                        fileOutputStream.write(buffer, 0, len)
                        len = zipInputStream.read(buffer)
                    }
                    zipInputStream.closeEntry()
                    fileOutputStream.close()
                }
                zipEntry = zipInputStream.nextEntry
            }

            // A stream passed in by the caller is closed here too, so it cannot be reused after
            // extraction.
            inputZipFileSteam?.close()
            zipInputStream.close()

            zipFile?.delete()

            Completable.complete()
        }
    }
}
