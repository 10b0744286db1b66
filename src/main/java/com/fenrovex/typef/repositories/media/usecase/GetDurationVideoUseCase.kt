/*
 * Reads a video's duration in two ways. `request` delegates to the camera media repository.
 * `getDurationVideoLocal` reads the duration metadata of a local URI. Everything runs lazily per
 * subscription, and a failed read reaches the subscriber as an error.
 */
package com.fenrovex.typef.repositories.media.usecase

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.fenrovex.typef.di.ActivityContext
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ICameraDeviceMediaRepository
import io.reactivex.Single
import javax.inject.Inject

class GetDurationVideoUseCase @Inject constructor(
    @RealRepo private val cameraDeviceMediaRepository: ICameraDeviceMediaRepository,
    @ActivityContext private val context: Context,
) {
    fun request(pathVideoFile: String): Single<Long> =
        cameraDeviceMediaRepository.getDurationVideo(pathVideoFile)

    fun getDurationVideoLocal(pathVideoFile: String) : Single<Long> {
        return Single.defer {
            // A fresh retriever is made for each subscription and released in `finally`, whether
            // parsing succeeds or throws.
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                mediaMetadataRetriever.setDataSource(context, Uri.parse(pathVideoFile))
                val timeString =
                    mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // The metadata value is a decimal string, so "5000" becomes 5000L.
                Single.just(timeString!!.toLong())
            } finally {
                mediaMetadataRetriever.release()
            }
        }
    }
}
