/*
 * Declares reactive operations on local media files, covering rotation lookup, bitmap loading,
 * folder listing, deletion, sharing, media scanning, ImageView capture, video duration, storage
 * checks and clearing the edit-image cache. Results come back as Single values, and actions with
 * no result come back as Completable.
 */
package com.fenrovex.typef.repositories.media

import android.graphics.Bitmap
import android.widget.ImageView

import com.galratec.file_manager.models.FileModel

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Provides methods to interact with local media files.
 */
interface ILocalMediaRepository {

    fun getOriginalRotation(mediaPath: String): Single<Triple<Float, Int, Int>>

    /**
     * The bitmap is nullable, so subscribers must handle a missing image as well as an error.
     */
    fun getBitmapFromPath(
        mediaPath: String,
        imageRotation: Float
    ): Single<Bitmap?>

    fun getMediaFilesInCanonFolder(): Single<List<FileModel>>

    fun deleteMedia(mediaPath: String): Completable

    /**
     * Unlike shareMedia, this variant also takes the column and row split counts for the media.
     */
    fun shareEditMedia(mediaPath: String, colSplit: Int, rowSplit: Int): Completable

    fun shareMedia(mediaPath: String): Completable

    fun scanMedia(mediaPath: String): Completable

    /**
     * Emits a String once the view has been captured under the given file name.
     */
    fun captureImageView(imageView: ImageView, fileName: String): Single<String>

    fun getVideoDurationByPath(mediaPath: String): Single<Long>

    fun isExistLocalStorage(): Single<Boolean>

    fun clearCacheEditImage(): Completable
}
