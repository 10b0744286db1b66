/*
 * Keeps locally stored effects in step with the server in two stages: a one-off local extraction,
 * then a cloud sync that repeats every fifteen minutes. The live stage is held in
 * synchronizeDisposable, and every start disposes the previous one first. Each cloud pass fetches
 * every EffectType in parallel and passes the results to SynchronizeEffectsTask or
 * SynchronizeCategoriesTask. Callers learn of finished passes through subscribeSyncEffectComplete.
 * The editing-screen flag stops the timer until restartSyncWhenExitEditing starts it again.
 */
package com.fenrovex.typef.repositories.effect.usecase

import com.fenrovex.typef.common.effect.model.EffectItem
import com.fenrovex.typef.common.effect.model.EffectType
import com.fenrovex.typef.common.effect.model.StickerCategoryItem
import com.fenrovex.typef.common.file.downloader.IFileDownloader
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.db.dao.EffectDAO
import com.fenrovex.typef.db.dao.StickerCategoryDAO
import com.fenrovex.typef.networking.NetworkingService
import com.fenrovex.typef.repositories.effect.synchronize.SynchronizeCategoriesTask
import com.fenrovex.typef.repositories.effect.synchronize.SynchronizeEffectsTask
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.applyScheduler
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SynchronizeEffectsManager @Inject constructor(
    private val networkingService: NetworkingService,
    private val localFileManager: ILocalFileManager,
    private val fileDownloader: IFileDownloader,
    private val effectDAO: EffectDAO,
    private val stickerCategoryDAO: StickerCategoryDAO
) {
    /**
     * Holds whichever stage is live, either local extraction or the cloud timer; null means
     * nothing was started or it was cancelled.
     */
    private var synchronizeDisposable: Disposable? = null
    /**
     * A PublishSubject keeps no history, so a subscriber only sees results emitted after it
     * subscribes: false when local extraction fails, and true after each cloud pass.
     */
    private val completeSyncCompletable: PublishSubject<Boolean> = PublishSubject.create()
    var isSyncing = false
        private set
    /**
     * Read at every timer tick; when it is true, the tick stops the timer instead of syncing.
     */
    var isOnEditingScreen = false

    companion object {
        /**
         * The unit is seconds, matching the TimeUnit.SECONDS interval: 15 * 60 = 900.
         */
        const val SYNC_EFFECT_PERIOD_TIME = 15 * 60L // 15 minutes
    }

    fun subscribeSyncEffectComplete(): Observable<Boolean> {
        return completeSyncCompletable
    }

    private fun cancelSynchronizeTask() {
        isSyncing = false
        synchronizeDisposable?.dispose()
        synchronizeDisposable = null
    }

    /**
     * A null disposable counts as disposed, so this is true both before the first start and after
     * a cancel.
     */
    fun isSynchronizeTaskDisposed(): Boolean {
        return synchronizeDisposable?.isDisposed ?: true
    }

    /**
     * Cancels any running stage first, so repeated calls never leave two chains alive; the cloud
     * timer starts only once local extraction succeeds.
     */
    fun startCheckSynchronizeEffect(syncLocalEffectsUC: LocalEffectsUseCase, uat: Int, region: String) {
        cancelSynchronizeTask()
        DebugLog.d("Sync effect start sync all effect type")
        isSyncing = true
        synchronizeDisposable = syncLocalEffectsUC.extractDefaultEffectIfNeed()
            .applyScheduler()
            .subscribe({
                DebugLog.d("Sync effect local done")
                startTimerSyncCloudEffect(uat, region)
            }, {
                DebugLog.d("Sync effect local error ${it.message}")
                isSyncing = false
                completeSyncCompletable.onNext(false)
            })
    }

    private fun startTimerSyncCloudEffect(uat: Int, region: String) {
        // This disposes the local-extraction subscription that led here and resets isSyncing to
        // false until the first tick sets it again.
        cancelSynchronizeTask()
        DebugLog.d("Sync effect cloud from server: $region")
        // An initial delay of 0 makes the first cloud pass run immediately, then again every 900
        // seconds.
        synchronizeDisposable = Observable.interval(0, SYNC_EFFECT_PERIOD_TIME, TimeUnit.SECONDS)
            .flatMapCompletable {
                if (isOnEditingScreen) {
                    DebugLog.d("Sync effect : not sync on editing screen")
                    // Disposes this very interval subscription, so no further ticks arrive until
                    // restartSyncWhenExitEditing finds it disposed and starts a new timer.
                    cancelSynchronizeTask()
                    Completable.complete()
                } else {
                    isSyncing = true
                    synchronizeEffects(uat, region)
                        .doOnTerminate {
                            DebugLog.d("Sync effect cloud done")
                            isSyncing = false
                            completeSyncCompletable.onNext(true)
                        }
                }
            }
            .applyScheduler()
            .subscribe({
                DebugLog.d("Sync complete")
            }, {
                DebugLog.e("Sync error ${it.message}")
            })
    }

    private fun synchronizeEffects(uat: Int, region: String): Completable {
        // Deferred so the list of requests is built afresh on each tick rather than once.
        return Completable.defer {
            val listCompletable = mutableListOf<Completable>()
            EffectType.values().forEach { type ->
                when(type) {
                    // Stickers come from the category endpoint instead of the per-type effect
                    // list.
                    EffectType.STICKER -> {
                        listCompletable.add(
                            networkingService.getListStickerCategories(uat, region)
                                .flatMapCompletable {
                                    synchronizeStickerCategory(it)
                                }
                                .subscribeOn(Schedulers.io())
                                .onErrorComplete()
                                .doOnComplete {
                                    // Because onErrorComplete sits above this step, the log also
                                    // prints for a type whose request failed.
                                    DebugLog.d("Sync effect cloud type $type")
                                })
                    }
                    else -> {
                        listCompletable.add(
                            networkingService.getListEffects(type.type, uat, region)
                                .flatMapCompletable {
                                    SynchronizeEffectsTask(effectDAO, localFileManager, fileDownloader, type, it).run()
                                }
                                .subscribeOn(Schedulers.io())
                                .onErrorComplete()
                                .doOnComplete {
                                    DebugLog.d("Sync effect cloud type $type")
                                })
                    }
                }
            }
            // Runs all per-type chains concurrently and completes once every one of them has
            // completed.
            Completable.mergeArray(*listCompletable.toTypedArray())
        }
    }

    private fun synchronizeStickerCategory(items: List<StickerCategoryItem>): Completable {
        return Completable.defer {
            val listStickerItems = mutableListOf<EffectItem>()
            // Flattens the stickers of all categories into one list, stamping each sticker with
            // its parent's categoryID; for example, categories with 2 and 1 stickers yield 3
            // items.
            items.forEach {
                it.stickers.forEach { sticker ->
                    sticker.categoryID = it.categoryID
                    listStickerItems.add(sticker)
                }
            }
            val stickerCategoryCompletable = SynchronizeCategoriesTask(stickerCategoryDAO, fileDownloader, localFileManager, items).run()
                .subscribeOn(Schedulers.io())
            val stickerCompletable = SynchronizeEffectsTask(effectDAO, localFileManager, fileDownloader, EffectType.STICKER, listStickerItems.toList()).run()
                .subscribeOn(Schedulers.io())
            // Category and sticker storage run in parallel; an error in either one fails this
            // Completable, and the caller's onErrorComplete turns that error into completion.
            Completable.mergeArray(stickerCategoryCompletable, stickerCompletable)
        }
    }

    fun restartSyncWhenExitEditing(localEffectsUseCase: LocalEffectsUseCase, uat: Int, region: String) {
        // Starts a timer only when none is live, so a running pass is left alone; local extraction
        // is not repeated here.
        if (isSynchronizeTaskDisposed()) {
            startTimerSyncCloudEffect(uat, region)
        }
    }
}
