/*
 * Starts downloads through task objects and tracks in-progress URLs in a shared set, so the same
 * URL is not fetched twice at once. downloadFile and downloadEffect check and mark the set when
 * subscribed, fail with DOWNLOAD_FAILED on a duplicate, and unmark when the task terminates or is
 * disposed. downloadEffectColorTone does not use the set: it starts one download-and-unzip per
 * complete entry on the io scheduler, merges them, and refreshes an expired link once on HTTP 403.
 */
package com.fenrovex.typef.common.file.downloader

import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.common.file.downloader.task.EffectBaseDownloadTask
import com.fenrovex.typef.common.file.downloader.task.EffectColorToneBaseDownloadTask
import com.fenrovex.typef.common.file.downloader.task.FileDownloadTask
import com.fenrovex.typef.networking.NetworkingService
import com.fenrovex.typef.repositories.effect.usecase.UpdateExpiredEffectsUseCase
import com.galratec.mvpbase.mvp.utils.DebugLog
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import javax.inject.Inject

/**
 * Class will perform downloading files from server.
 */
class FileDownloader @Inject constructor(
    val networkingService: NetworkingService,
    val updateExpiredEffectsUseCase: UpdateExpiredEffectsUseCase
) : IFileDownloader {

    /**
     * URLs with a download in progress; each stays present from subscription until its task
     * terminates or is disposed.
     */
    private val mDownloadingFile = HashSet<String>()

    override fun downloadFile(stringUrl: String, path: String): Completable {
        return Completable.defer {
            if (mDownloadingFile.contains(stringUrl)) {
                // A second subscription for a URL already in the set fails here instead of
                // starting another task.
                return@defer Completable.error(Throwable(Throwable("DOWNLOAD_FAILED")))
            }

            // Marked before the task starts and cleared on completion, error or dispose, so a
            // failed or cancelled download can be retried.
            mDownloadingFile.add(stringUrl)
            FileDownloadTask(networkingService, stringUrl, path).run()
                .doOnTerminate { mDownloadingFile.remove(stringUrl) }
                .doOnDispose { mDownloadingFile.remove(stringUrl) }
        }
    }


    override fun downloadEffect(effectBase: EffectBase): Completable {
        return Completable.defer {
            when {
                // Checked before the null branch, so a null actualUrl never matches here and fails
                // in the else branch instead.
                mDownloadingFile.contains(effectBase.actualUrl) -> Completable.error(
                    Throwable(
                        "DOWNLOAD_FAILED"
                    )
                )
                effectBase.actualUrl != null -> {
                    // Copied to a local so the removes below use the same key that was
                    // added.
                    val actualUrl = effectBase.actualUrl!!
                    mDownloadingFile.add(actualUrl)
                    EffectBaseDownloadTask(networkingService, effectBase).run()
                        .doOnTerminate { mDownloadingFile.remove(actualUrl) }
                        .doOnDispose { mDownloadingFile.remove(actualUrl) }
                }
                else -> Completable.error(Throwable("DOWNLOAD_FAILED"))
            }
        }
    }

    override fun downloadEffectColorTone(colorTones: List<ColorToneEffect>): Completable {
        return Completable.defer {
            val listDownloadColorTone = ArrayList<Completable>()
            for (colorTone in colorTones) {
                // Entries missing a URL or path are skipped, so a list of three with one null path
                // merges only two downloads, and a list with none left completes at once.
                if (colorTone.actualUrl != null && colorTone.actualPath != null) {
                    val downloadCompletable: Completable =
                        EffectColorToneBaseDownloadTask(
                            networkingService,
                            colorTone.actualUrl!!,
                            colorTone.actualPath!!
                        )
                            .run()
                    // Any error other than 403 is logged and turned into completion, so one
                    // failing tone does not stop the others.
                    listDownloadColorTone.add(
                        downloadCompletable.onErrorResumeNext {
                            DebugLog.d("Sync effect : error download color tone: ${it.message}")
                            // An expired link is refreshed once and the download retried
                            if (it is HttpException && it.code() == 403) {
                                // The retry re-reads actualUrl and actualPath inside defer, so it
                                // uses whatever values the update leaves on colorTone; an error
                                // from the retry is not caught and fails the merged Completable.
                                updateExpiredEffectsUseCase.updateEffectAfterExpired(colorTone)
                                    .andThen(Completable.defer {
                                        EffectColorToneBaseDownloadTask(
                                            networkingService,
                                            colorTone.actualUrl!!,
                                            colorTone.actualPath!!
                                        )
                                            .run()
                                    })
                            } else Completable.complete()
                        }.subscribeOn(Schedulers.io())
                    )
                }
            }
            val listCompletable: List<Completable> = listDownloadColorTone
            // mergeArray subscribes to every download at once, each on the io scheduler, and
            // completes only after all of them have completed.
            Completable.mergeArray(*listCompletable.toTypedArray())
        }
    }
}
