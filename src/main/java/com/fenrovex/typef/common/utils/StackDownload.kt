/*
 * Queues download requests for camera media and runs them one at a time, fetching either the
 * original file or a thumbnail through the use case picked by the entry's type. The two public
 * download methods append to stackDownloadMedia and call downloadMedia, which takes the head
 * entry, loads missing media info, downloads, and for videos decodes the file into thumb and
 * origin paths, emitting the model on downloadMediaCompleted. downloadingPath serves as the busy
 * flag: it is set before a request and cleared in doFinally, which then starts the next entry.
 * Pausing stops new entries from starting, and its callback runs once the current download ends.
 */
package com.fenrovex.typef.common.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fenrovex.typef.di.ActivityContext
import com.fenrovex.typef.repositories.decodeimage.usecase.DecodeImageUseCase
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteOriginFileUseCase
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteThumbFileUseCase
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesInCameraDeviceUseCase
import com.fenrovex.typef.repositories.media.usecase.GetResolutionImageUseCase
import com.fenrovex.typef.repositories.media.usecase.IDownloadFileUseCase
import com.fenrovex.typef.screen.browsing.models.ImageModel
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.galratec.file_manager.utils.FileUtils
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.applyComputation
import com.galratec.mvpbase.mvp.utils.applyScheduler
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.io.File
import javax.inject.Inject

class StackDownload @Inject constructor(
    private val getRemoteFileUseCase: CacheRemoteOriginFileUseCase,
    private val getRemoteThumbFileUseCase: CacheRemoteThumbFileUseCase,
    private val getResolutionImageUseCase: GetResolutionImageUseCase,
    private val decodeImageUseCase: DecodeImageUseCase,
    private val getMediaFilesInCameraDeviceUseCase: GetMediaFilesInCameraDeviceUseCase,
    @ActivityContext private val context: Context
) {
    /**
     * Processed first in, first out from index 0. The ItemKey in each entry is held by reference,
     * so a caller who changes its key makes the queued entries stale, and downloadMedia drops
     * them.
     */
    var stackDownloadMedia: ArrayList<Triple<DownloadType, ItemKey, MediaModel>> =
        ArrayList()
    /**
     * Supplies the current media list for checkDownloadedBefore; while null, no entry counts as
     * downloaded before.
     */
    var getMedias: (() -> List<MediaModel>)? = null
    private var downloadDisposable: Disposable? = null
    private var decodeDisposable: Disposable? = null
    private var pauseDownload = false
    private var lastDownloadDoneBeforePause: (() -> Unit)? = null
    /**
     * An empty string means idle; isDownloading reads only this field.
     */
    private var downloadingPath = ""
    private var uiHandler = Handler(Looper.getMainLooper())

    enum class DownloadType {
        ORIGIN,
        THUMBNAIL
    }

    /**
     * A mutable holder; an entry is downloaded only while key still equals the model's path.
     */
    class ItemKey(var key: String = "")

    /**
     * Emits a video right after its info is loaded (posted to the main looper) and any model after
     * its download or decode sets new paths.
     */
    val downloadMediaCompleted = PublishSubject.create<MediaModel>()

    fun downloadOriginMedia(mediaModel: MediaModel, itemKey: ItemKey) {
        /**
         * Without a thumbnail, a THUMBNAIL entry for mediaModel.clone() is queued ahead of the
         * ORIGIN entry, so it is taken first.
         */
        if (mediaModel.pathThumb.isEmpty()) {
            stackDownloadMedia.add(
                Triple(
                    DownloadType.THUMBNAIL,
                    itemKey,
                    mediaModel.clone()
                )
            )
        }
        stackDownloadMedia.add(Triple(DownloadType.ORIGIN, itemKey, mediaModel))
        downloadMedia()
    }

    fun downloadThumbnailMedia(mediaModel: MediaModel, itemKey: ItemKey) {
        stackDownloadMedia.add(Triple(DownloadType.THUMBNAIL, itemKey, mediaModel))
        downloadMedia()
    }

    /**
     * True only when medias is non-null, holds a model with the same path, and that model's
     * pathThumb (for THUMBNAIL) or pathOrigin (for ORIGIN) is non-empty.
     */
    private fun checkDownloadedBefore(
        mediaModel: MediaModel,
        medias: List<MediaModel>? = null,
        downloadType: DownloadType
    ): Boolean {
        return if (downloadType == DownloadType.THUMBNAIL) {
            medias?.find { it.path == mediaModel.path }?.pathThumb?.let { it.isNotEmpty() } ?: false
        } else {
            medias?.find { it.path == mediaModel.path }?.pathOrigin?.let { it.isNotEmpty() } ?: false
        }
    }

    private fun downloadMedia() {
        // Returns while a download runs, while paused, or when nothing is queued; otherwise the
        // head entry is removed before any check.
        if (isDownloading() || pauseDownload || stackDownloadMedia.isEmpty()) return
        val (type, itemKey, mediaModel) = stackDownloadMedia.removeAt(0)
        // A stale entry, e.g. key "" against path "/a.jpg", is dropped and the next one is tried
        // through downloadNextFile.
        if (itemKey.key != mediaModel.path) {
            downloadNextFile()
            return
        }
        // Set before subscribing, so any downloadMedia call made meanwhile returns early instead
        // of starting a second download.
        downloadingPath = mediaModel.path
        val pathUseCase: IDownloadFileUseCase = when (type) {
            DownloadType.ORIGIN -> getRemoteFileUseCase
            DownloadType.THUMBNAIL -> getRemoteThumbFileUseCase
        }
        // Deferred so the downloaded-before check and info load run at subscription time; the
        // error skips the download, is only logged, and doFinally still moves on.
        val downloadSource = Completable.defer {
            if (checkDownloadedBefore(mediaModel, getMedias?.invoke(), type)) {
                Completable.error(Throwable("Media is downloaded before"))
            } else {
                // Info is fetched blocking once per model; infoLoaded prevents a second fetch.
                if (!mediaModel.infoLoaded) {
                    val infoMedia =
                        getMediaFilesInCameraDeviceUseCase.getInfoMediaFile(mediaModel.path)
                            .blockingGet()
                    val fileModel = infoMedia.first
                    val orientation = infoMedia.second
                    mediaModel.infoLoaded = true
                    mediaModel.orientation = orientation
                    mediaModel.size = fileModel.size
                    mediaModel.width = fileModel.width
                    mediaModel.height = fileModel.height
                    if (mediaModel is VideoModel) {
                        mediaModel.duration = fileModel.duration
                        uiHandler.post {
                            downloadMediaCompleted.onNext(mediaModel)
                        }
                    }
                }
                Completable.complete()
            }
        }.andThen(pathUseCase.request(mediaModel.path)).lastOrError()
            .map { pairDownload ->
                if (pairDownload.second.exists() && type == DownloadType.ORIGIN && mediaModel is ImageModel
                    && mediaModel.width == 0 && mediaModel.height == 0) {
                    // Only for an existing original image whose width and height are both 0; if
                    // reading the resolution fails, the size stays 0 and the file is still passed
                    // on.
                    try {
                        getResolutionImageUseCase.request(pairDownload.second.absolutePath)
                            .blockingGet()
                            .let {
                                mediaModel.width = it.first
                                mediaModel.height = it.second
                            }
                    } catch (e: Exception) {
                        return@map pairDownload.second
                    }
                }
            pairDownload.second
        }

        // doFinally runs after success or error, clearing the busy path and starting the next
        // entry; this is what chains the queue.
        val downloadWithScheduler = downloadSource.applyScheduler()
            .doFinally {
                downloadDisposable?.dispose()
                downloadingPath = ""
                downloadNextFile()
            }

        downloadDisposable = downloadWithScheduler.subscribe({
            // A missing file emits nothing, but the queue still continues.
            if (it.exists()) {
                val path = it.absolutePath
                if (mediaModel is ImageModel) {
                    when (type) {
                        DownloadType.ORIGIN -> mediaModel.pathOrigin = path
                        DownloadType.THUMBNAIL -> mediaModel.pathThumb = path
                    }
                    downloadMediaCompleted.onNext(mediaModel)
                } else if (mediaModel is VideoModel) {
                    // When a decoded-state file already exists for this path, the raw download is
                    // deleted and both paths come from it with no new decode.
                    val decodedStatePath = MediaUtils.createDecodedStateFilePath(path)
                    val decodeFile = File(decodedStatePath)
                    if (decodeFile.exists()) {
                        FileUtils.deleteFile(path)
                        val decodedPath = decodeFile.absolutePath
                        val fileName = decodedPath.substringAfterLast("/")
                        val origin = MediaUtils.createOriginVideoFile(fileName, context, MediaUtils.CacheType.THUMB)
                        mediaModel.pathThumb = decodedPath
                        mediaModel.pathOrigin = origin
                        downloadMediaCompleted.onNext(mediaModel)
                    } else {
                        // Decoding runs on the computation scheduler after doFinally has already
                        // cleared the busy path, so the next download may start while it runs; the
                        // raw file is deleted after either outcome.
                        val decodeImage = Single.create<Pair<String, String>> { emitter ->
                            val result = decodeImageUseCase.requestDecodeImage(
                                path,
                                MediaUtils.createDecodedStateFilePath(path),
                                mediaModel.orientation
                            ).blockingGet()
                            val thumb = result.first.absolutePath
                            val origin = result.second.absolutePath
                            emitter.onSuccess(Pair(thumb, origin))
                        }
                        decodeDisposable = decodeImage.applyComputation().doFinally {
                            FileUtils.deleteFile(path)
                        }.subscribe({ (thumb, origin) ->
                            if (thumb.isNotEmpty()) {
                                mediaModel.pathThumb = thumb
                                mediaModel.pathOrigin = origin
                                downloadMediaCompleted.onNext(mediaModel)
                            }
                        }, { error ->
                            DebugLog.e("ERROR DECODE THUMB VIDEO ${error.message}")
                        })
                    }
                }
            }
        }, {
            // Download errors, including the downloaded-before case, are only logged.
            DebugLog.e("ERROR DOWNLOAD THUMB ${it.message}")
        })
    }

    /**
     * While a download runs, the callback is stored and run after it ends; a later call before
     * then replaces the stored one. When idle it runs at once.
     */
    fun pauseDownload(lastDone: () -> Unit) {
        pauseDownload = true
        if (isDownloading()) {
            lastDownloadDoneBeforePause = lastDone
        } else {
            lastDone.invoke()
        }
    }

    /**
     * Clears the flag and starts the next queued entry, if any.
     */
    fun resumeDownload() {
        pauseDownload = false
        downloadNextFile()
    }

    /**
     * When paused, the stored callback runs once and is cleared; downloadMedia then returns early
     * because of the pause.
     */
    private fun downloadNextFile() {
        if (pauseDownload) {
            lastDownloadDoneBeforePause?.invoke()
            lastDownloadDoneBeforePause = null
        }
        downloadMedia()
    }

    private fun isDownloading() : Boolean {
        return downloadingPath.isNotEmpty()
    }

    /**
     * initStackDownload creates a new list and assigns the same instance to both the implementer
     * and its StackDownload, so both see the same queue; entries queued before are dropped.
     */
    interface IStackDownloadRelated {
        var stackDownloadMedia: ArrayList<Triple<DownloadType, ItemKey, MediaModel>>
        val stackDownload: StackDownload
        fun initStackDownload() {
            stackDownloadMedia = ArrayList()
            stackDownload.stackDownloadMedia = stackDownloadMedia
        }
    }
}
