/*
 * Extracts several zip archives, each into its own folder, as one Completable. start rejects an
 * empty list. execute builds one deferred extraction per archive on subscription and merges them.
 * Each extraction streams its entries to disk and then deletes its archive.
 */
package com.fenrovex.typef.common.file.unzip

import io.reactivex.Completable

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

/**
 * listFile and unzipDirectories are paired by index; a directories list shorter than the file list
 * throws when execute builds the tasks.
 */
class UnzipListAsyncTask(val listFile: List<File>, val unzipDirectories: List<String>) {

    fun start(): Completable {
        return if (listFile.isNotEmpty()) {
            execute()
        }else{
            Completable.error(Throwable("List File is empty"))
        }
    }

    fun execute(): Completable {
        return Completable.defer {
            val listComplete = mutableListOf<Completable>()
            for (i in 0 until listFile.size) {
                listComplete.add(executeUnzipOneFile(listFile[i], unzipDirectories[i]))
            }
            // mergeArray subscribes to every extraction and completes once all of them complete,
            // or errors with the first failure.
            Completable.mergeArray(*listComplete.toTypedArray())
        }
    }

    private fun executeUnzipOneFile(unzipFile: File, unzipDirection: String): Completable {
        return Completable.defer {
            val fileInputStream = FileInputStream(unzipFile)
            val zipInputStream = ZipInputStream(fileInputStream)

            val buffer = ByteArray(1024)
            var zipEntry = zipInputStream.nextEntry

            while (zipEntry != null) {
                val fileName = zipEntry.name
                val newFile = File(unzipDirection + File.separator + fileName)
                // Canonical paths resolve ".." segments, so an entry named "../x" resolves outside
                // unzipDirection and fails this prefix test.
                if (!newFile.canonicalPath.startsWith(File(unzipDirection).canonicalPath + File.separator)) {
                    // Entries that would land outside the target folder are skipped
                    zipInputStream.closeEntry()
                } else if (zipEntry.isDirectory) {
                    newFile.mkdirs()
                } else {
                    // Parent folders are created here because an archive may list a file without a
                    // separate entry for its folder.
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

            fileInputStream.close()
            zipInputStream.close()

            // The archive is deleted only after every entry was read; an exception above skips the
            // deletion.
            unzipFile.delete()
            Completable.complete()
        }
    }
}
