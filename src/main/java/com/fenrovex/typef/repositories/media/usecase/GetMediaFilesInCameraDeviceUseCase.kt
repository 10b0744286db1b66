/*
 * Thin layer over the camera media repository bound as RealRepo: file information is forwarded
 * unchanged, while the card state and the file list are reshaped. A null card param becomes an
 * empty string. The list is sorted twice with stable sorts, first by name descending, then by
 * dateCreated descending, so files of equal date keep descending name order: two files of one date
 * named B and A come out B then A. Sorting and mapping run inside map, on the scheduler the caller
 * subscribes on.
 */
package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.common.utils.MediaUtils
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ICameraDeviceMediaRepository
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.galratec.file_manager.common.FileType
import com.galratec.file_manager.models.FileModel
import io.reactivex.Single
import javax.inject.Inject

/**
 * Media on the camera's SD card: the list of photos and videos, the information of one of them
 * and the card state.
 */
class GetMediaFilesInCameraDeviceUseCase @Inject constructor(
    @RealRepo private val cameraDeviceMediaRepository: ICameraDeviceMediaRepository
) {

    /**
     * The file's size, duration and resolution, with its rotation in degrees.
     */
    fun getInfoMediaFile(path: String): Single<Pair<FileModel, Float>> =
        cameraDeviceMediaRepository.getInfoMediaFile(path)

    /**
     * The card state the camera reports in param, e.g. "noCard".
     */
    fun getStatusSDCard(): Single<String> =
        cameraDeviceMediaRepository.getStatusSCCard().map { it.param ?: "" }

    /**
     * Every photo and video of the card as listed, newest first, marked as not local.
     */
    fun getRawAllMediaFiles(): Single<List<MediaModel>> =
        cameraDeviceMediaRepository.getRawAllMediaFilesInDevice().map { files ->
            files.sortedByDescending { it.name }
                .sortedByDescending { it.dateCreated }
                .map {
                    when (it.type) {
                        // Every type other than IMAGE becomes a video model.
                        FileType.IMAGE -> MediaUtils.convertToImage(it)
                        else -> MediaUtils.convertToVideo(it)
                    }
                }
                .onEach { it.local = false }
        }
}
