/*
 * Declares reactive operations on media in device storage: listing files by folder or all at once,
 * reading one file's details, deleting, querying card status and reading video duration.
 */
package com.fenrovex.typef.repositories.media

import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.galratec.file_manager.models.FileModel

import io.reactivex.Completable
import io.reactivex.Single

interface ICameraDeviceMediaRepository {

    /**
     * The folder path and level are passed as given; listing is emitted as one List.
     */
    fun getMediaFilesInDevice(folderPath: String, level: Int): Single<List<FileModel>>

    /**
     * The result couples the file's FileModel with a Float.
     */
    fun getInfoMediaFile(pathMedia: String): Single<Pair<FileModel, Float>>

    fun deleteMedia(mediaPath: String): Completable

    fun getRawAllMediaFilesInDevice(): Single<List<FileModel>>

    fun getAllMediaFilesInDevice(): Single<List<FileModel>>

    fun getStatusSCCard(): Single<CameraRequestEntity>

    fun getDurationVideo(pathVideoFile: String): Single<Long>
}
