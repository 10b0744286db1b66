/*
 * Keeps a queue of media and deletes them one at a time: each success removes the next item and
 * subscribes again, so requests to the camera never overlap. Results go to four optional callbacks
 * set beforehand; the queue and the success count are shared state reset at each start.
 * cancelDelete empties the queue and disposes the running request, and the next deleteMultiMedia
 * builds a new CompositeDisposable, because a disposed one disposes whatever is added later.
 */
package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.R
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Deletes the selected media on the camera one after another, reporting each deleted item and
 * the end, or the first failure.
 */
class MultiDeleteMediaUseCase @Inject constructor(
    private val deleteFileCameraDeviceUseCase: DeleteFileCameraDeviceUseCase
) {

    /**
     * Called for each deleted item, right after updateCountDeleteMedia.
     */
    private var deleteCompleted: DeleteCompleteListener? = null
    private var deleteMediaCompleted: (() -> Unit)? = null
    private var deleteMediaError: ((IntArray) -> Unit)? = null
    /**
     * Gets the running success count and the item just deleted; this class always passes a
     * non-null count.
     */
    private var updateCountDeleteMedia: ((Int?, MediaModel) -> Unit)? = null

    private val listDeleteMedia = arrayListOf<MediaModel>()
    private var countDeleteMediaSuccess = 0
    private var compositeDisposable = CompositeDisposable()

    fun setDeleteCompleted(listener: DeleteCompleteListener?) {
        deleteCompleted = listener
    }

    fun setDeleteMediaCompleted(callback: (() -> Unit)?) {
        deleteMediaCompleted = callback
    }

    fun setDeleteMediaError(callback: ((IntArray) -> Unit)?) {
        deleteMediaError = callback
    }

    fun setUpdateCountDeleteMedia(callback: ((Int?, MediaModel) -> Unit)?) {
        updateCountDeleteMedia = callback
    }

    /**
     * Each result arrives on the main thread after this call returns.
     */
    fun deleteMultiMedia(mediaModels: List<MediaModel>) {
        if (compositeDisposable.isDisposed) {
            compositeDisposable = CompositeDisposable()
        }
        // Copies the input, so removing items never changes the caller's list.
        listDeleteMedia.clear()
        listDeleteMedia.addAll(mediaModels)
        countDeleteMediaSuccess = 0
        deleteMedia()
    }

    fun cancelDelete() {
        listDeleteMedia.clear()
        compositeDisposable.dispose()
    }

    private fun deleteMedia() {
        // Empty input goes straight to deleteMediaCompleted with no request.
        if (listDeleteMedia.isEmpty()) {
            deleteMediaCompleted?.invoke()
            return
        }
        // Taken from the head, so items are deleted in the order given.
        val media = listDeleteMedia.removeAt(0)
        deleteFileCameraDeviceUseCase.request(media.path)
            .applyScheduler()
            .subscribe({
                countDeleteMediaSuccess++
                updateCountDeleteMedia?.invoke(countDeleteMediaSuccess, media)
                deleteCompleted?.onDeleteComplete(media)
                // Recursion through the success callback rather than a loop: the next request
                // starts only after this one succeeds.
                deleteMedia()
            }, {
                DebugLog.e("ERROR DELETE MEDIA ${it.message}")
                // Clearing the queue ends the chain at the first failure; items already deleted
                // stay deleted, and deleteMediaCompleted is not called.
                listDeleteMedia.clear()
                // String resource ids for title, message and button, in that order.
                deleteMediaError?.invoke(
                    intArrayOf(
                        R.string.galleryScreenMultiDeleteMediaFailTitle,
                        R.string.galleryScreenMultiDeleteMediaFailMessage,
                        R.string.galleryScreenMultiDeleteMediaFailBottomButton
                    )
                )
            }).addToCompositeDisposable(compositeDisposable)
    }

    interface DeleteCompleteListener {
        fun onDeleteComplete(media: MediaModel)
    }
}
