package com.fenrovex.typef.screen.browsing.viewer

import com.fenrovex.typef.Constants
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.galratec.mvpbase.mvp.utils.DebugLog

/**
 * To handle the result of deleting a media file in api level 30 and above
 * ([ViewerPresenter.deleteMediaApi30OrAbove]).
 */
class DeleteMediaApi30Handler(private val media: MediaModel, private val presenter: ViewerPresenter)
    : (Constants.ResultType) -> Unit{
    override fun invoke(result: Constants.ResultType) {
        when(result){
            Constants.ResultType.SUCCESS -> {
                // If we delete playing video, stop it
                if (media is VideoModel){
                    // The index must be taken before removal, otherwise indexOf returns -1 for the
                    // deleted video.
                    presenter.view?.deleteVideoPlaying(presenter.mediaFiles.indexOf(media))
                }
                presenter.mediaFiles.remove(media)
                presenter.view?.deleteMediaSuccess(media)
                presenter.view?.showMedia(presenter.mediaFiles)
                presenter.view?.showLoading(false)
                // When we finish delete all media
                if (presenter.mediaFiles.isEmpty()) {
                    presenter.view?.backToGalleryScreen()
                }
            }
            // Errors are only logged; the list and loading indicator stay unchanged.
            Constants.ResultType.ERROR -> DebugLog.e("Delete File Error")
            else -> {}
        }
    }
}
