/*
 * Single entry point for zip extraction. Each method wraps its arguments in an UnzipTask or
 * UnzipListAsyncTask and returns that task's Completable, so nothing is extracted until it is
 * subscribed.
 */
package com.fenrovex.typef.common.file.unzip

import io.reactivex.Completable

import java.io.File
import java.io.InputStream

class UnzipManager {

    public fun unzip(file: File, unzipDirection: String): Completable {
        return UnzipTask(file, unzipDirection = unzipDirection).start()
    }

    public fun unzipListFile(listFile: List<File>, unzipDirections: List<String>): Completable {
        return UnzipListAsyncTask(listFile, unzipDirections).start()
    }

    public fun unzip(inputZipFileSteam: InputStream, unzipDirection: String): Completable {
        return UnzipTask(inputZipFileSteam = inputZipFileSteam, unzipDirection = unzipDirection).start()
    }

    companion object {

        private var mInstance: UnzipManager? = null

        /**
         * Created on the first call and shared afterwards.
         */
        public fun getInstance(): UnzipManager {
            if (mInstance == null) {
                mInstance = UnzipManager()
            }
            return mInstance!!
        }
    }
}
