/*
 * Lists media files in the Canon folder for browsing. Repository file models are ordered newest
 * first. Image-typed files become image models and all other types become video models. Each model
 * is marked local, and files whose path `MediaUtils` reports as still downloading are dropped.
 */
package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.common.utils.MediaUtils
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ILocalMediaRepository
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.galratec.file_manager.common.FileType
import com.galratec.file_manager.models.FileModel
import io.reactivex.Single
import javax.inject.Inject

class GetMediaFilesCanonFolderUseCase @Inject constructor(
    @RealRepo private val localMediaRepository: ILocalMediaRepository
) {

    fun request(): Single<List<MediaModel>> {
        return localMediaRepository.getMediaFilesInCanonFolder()
            .map { files ->
                convertFiles(files).filter { !MediaUtils.isDownloadingFileState(it.path) }
            }
    }

    private fun convertFiles(files: List<FileModel>): List<MediaModel> {
        return sortList(files)
            .map {
                when (it.type) {
                    FileType.IMAGE -> MediaUtils.convertToImage(it)
                    else -> MediaUtils.convertToVideo(it)
                }
            }
            .map {
                it.local = true
                it
            }
    }

    /**
     * `sortedByDescending` is stable, so the second sort orders by creation date. Files with equal
     * dates keep the first sort's descending-name order, e.g. same-date "b" then "a".
     */
    private fun sortList(listMedia: List<FileModel>): List<FileModel> {
        return listMedia
            .sortedByDescending { it.name }
            .sortedByDescending { it.dateCreated }
    }

}
