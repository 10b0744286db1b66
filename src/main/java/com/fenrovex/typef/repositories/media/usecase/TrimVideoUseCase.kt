/*
 * Wraps TrimVideoUtils.startTrim in Completables, with one entry point for each trim path.
 */
package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.videoplayer.trim.OnTrimVideoListener
import com.fenrovex.typef.videoplayer.trim.TrimVideoUtils
import io.reactivex.Completable
import javax.inject.Inject

class TrimVideoUseCase @Inject constructor() {

    /**
     * Completion here only means startTrim returned. The trim result reaches the caller through
     * the callback, so observers must listen there rather than on onComplete.
     */
    fun requestTrimUsingMuxer(
        sourcePath: String,
        destinationPath: String,
        startMs: Long,
        endMs: Long,
        callback: OnTrimVideoListener
    ): Completable =
        Completable.defer {
            // Runs on the subscribing thread at subscription time, because defer delays the call
            // until then; an exception thrown here becomes onError.
            TrimVideoUtils.startTrim(
                sourcePath, destinationPath,
                startMs, endMs, callback, true
            )
            Completable.complete()
        }

    /**
     * Identical to requestTrimUsingMuxer except that the final startTrim argument is false instead
     * of true.
     */
    fun requestTrimUsingMp4Parser(
        sourcePath: String,
        destinationPath: String,
        startMs: Long,
        endMs: Long,
        callback: OnTrimVideoListener
    ): Completable =
        Completable.defer {
            TrimVideoUtils.startTrim(
                sourcePath, destinationPath,
                startMs, endMs, callback, false
            )
            Completable.complete()
        }
}
