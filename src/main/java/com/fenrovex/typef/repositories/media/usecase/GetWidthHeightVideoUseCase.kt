/*
 * Reads a video's size on subscription through MediaMetadataRetriever, resolving the path as a Uri
 * with the injected activity context.
 */
package com.fenrovex.typef.repositories.media.usecase

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.fenrovex.typef.di.ActivityContext
import io.reactivex.Single
import javax.inject.Inject

/**
 * Width and height of a video file on the phone, as its metadata gives them.
 */
class GetWidthHeightVideoUseCase @Inject constructor(
    @ActivityContext private val context: Context
) {
    fun getWidthHeightVideo(path: String): Single<Pair<Int, Int>> = Single.fromCallable {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, Uri.parse(path))
            // A missing or non-numeric value becomes 0, so 0 by 0 means an unknown size rather
            // than an error.
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            Pair(width, height)
        } finally {
            // In finally, so the retriever is freed even when setDataSource throws.
            retriever.release()
        }
    }
}
