package com.fenrovex.typef.screen.browsing.viewer

import com.fenrovex.typef.Constants
import com.fenrovex.typef.repositories.media.usecase.DownloadRemoteFileUseCase
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.VideoModel

/**
 * A class to handle response when create file path successfully
 * @param presenter current ViewerPresenter
 * @param media current [MediaModel]
 * @param downloadMode mode of download
 */
class CreatePathFileDownloadHandler(private val presenter: ViewerPresenter,
                                    private val media: MediaModel,
                                    private val downloadMode: Constants.DownloadMode)
    : (String) -> Unit {
    override fun invoke(dstPath: String) {
        // Hides the path-creation spinner before the download dialog takes over.
        presenter.view?.showLoading(false)
        // Only videos register their source path with the download use case before the download
        // starts.
        if (media is VideoModel){
            DownloadRemoteFileUseCase.downloadingPath = media.path
        }
        // The media's own path is the source; dstPath is the freshly created target file.
        presenter.downloadFileMedia(media, media.path, dstPath, downloadMode)
    }
}
