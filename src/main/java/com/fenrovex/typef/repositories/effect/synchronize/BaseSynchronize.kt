/*
 * Reconciles locally stored items with a freshly obtained latest list, then applies the
 * differences to files and to the database. run() reads the latest list and, when it has items,
 * loads the stored list and hands both to synchronizeData. synchronizeData matches items with
 * isSameData and isSameCategory and sorts them into insert, version-changed, priority-only and
 * delete groups. It then runs four stages in order: file removal for deleted items, file removal
 * for changed items, parallel priority updates with thumbnail downloads, and finally the insert,
 * update and delete database writes. Subclasses supply the comparisons, both data sources, the
 * file path pairs and the database writes.
 */
package com.fenrovex.typef.repositories.effect.synchronize

import com.fenrovex.typef.common.file.downloader.IFileDownloader
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.common.utils.StorageUtils
import com.galratec.mvpbase.mvp.utils.DebugLog
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

abstract class BaseSynchronize<T>(
    private val fileManager: ILocalFileManager,
    private val fileDownloader: IFileDownloader
) {

    /**
     * A stored item and a latest item count as the same entry only when both isSameData and
     * isSameCategory hold.
     */
    abstract fun isSameData(data1: T, data2: T): Boolean

    abstract fun isSameCategory(data1: T, data2: T): Boolean
    /**
     * Checked before priority, so an item whose version changed never reaches the priority check.
     */
    abstract fun isVersionWasChanged(databaseVersion: T, latestVersion: T): Boolean

    abstract fun isPriorityWasChanged(databasePriority: T, latestPriority: T): Boolean

    abstract fun getLatestData(): List<T>
    abstract fun getDatabaseData(): Single<List<T>>

    /**
     * Each pair is treated as (download source, local destination): first is the source, and
     * second is both the target and the existence check.
     */
    abstract fun getThumbnailNeedToDownload(dataUpdate: List<T>): List<Pair<String?, String?>>

    /**
     * Both elements of every pair are passed to removeFile.
     */
    abstract fun getDataConfigNeedToDelete(data: List<T>): List<Pair<String?, String?>>

    abstract fun handleCloudEffectListEmpty(): Completable
    protected abstract fun updateDatabaseChangedEffects(
        dataInsert: List<T>,
        dataUpdate: List<T>,
        dataDelete: List<T>,
        databaseData: List<T>
    ): Completable

    protected abstract fun updateDatabasePriorityChanged(dataUpdateWhenPriorityChanged: List<T>): Completable

    fun run(): Completable {
        // Because of defer, getLatestData runs at each subscription, not when run() is called. An
        // empty latest list skips the database read, so no stored item is deleted.
        return Completable.defer {
            val latestData = getLatestData()
            if (latestData.isEmpty()) {
                return@defer handleCloudEffectListEmpty()
            }

            val databaseData = getDatabaseData()
            databaseData.flatMapCompletable { synchronizeData(it.toMutableList(), latestData) }
        }
    }

    private fun downloadThumbnails(thumbnails: List<Pair<String?, String?>>): Completable {
        return Completable.defer {
            // Example: for three pairs, one with a null source and one whose file already exists,
            // only one download is started.
            val list = thumbnails.filter { it.first != null && StorageUtils.notExists(it.second) }
                .map {
                    // onErrorComplete keeps one failed download from failing the merge or the
                    // whole sync, and subscribeOn lets the downloads run concurrently.
                    fileDownloader.downloadFile(it.first!!, it.second!!).onErrorComplete().subscribeOn(
                        Schedulers.io()
                    )
                }
            DebugLog.d("Sync effect download thumbnails: " + list.size)
            // With nothing to download, the empty merge completes at once.
            Completable.mergeArray(*list.toTypedArray())
        }
    }

    private fun deleteConfigFileOutdated(configFiles: List<Pair<String?, String?>>): Completable {
        return Completable.defer {
            // Removal runs synchronously on the subscribing thread, for each pair in order.
            configFiles.forEach {
                fileManager.removeFile(it.first!!)
                fileManager.removeFile(it.second!!)
            }
            Completable.complete()
        }
    }

    protected open fun syncType(): String {
        return "Not Defined"
    }

    internal fun synchronizeData(
        localData: MutableList<T>,
        cloudData: List<T>
    ): Completable {
        return Completable.defer {
            val dataInsertPair = arrayListOf<T>()
            val dataChangedPair = arrayListOf<T>()
            val dataDeletePair = arrayListOf<T>()
            val dataUpdateWhenPriorityChanged = arrayListOf<T>()


            // Any stored item with no match in the latest list is queued for deletion.
            localData.forEach { local ->
                val newData = cloudData.firstOrNull { isSameData(it, local) && isSameCategory(it, local) }
                if (newData == null) {
                    dataDeletePair.add(local)
                }
            }

            // Each latest item lands in at most one group. Example: stored {A v1 p1, B v1 p1, C}
            // and latest {A v2 p1, B v1 p2, D} give A changed, B priority-only, D inserted and C
            // deleted.
            cloudData.forEach { latest ->
                val databaseItem =
                    localData.firstOrNull { isSameData(it, latest) && isSameCategory(it, latest) }

                if (databaseItem == null) {
                    dataInsertPair.add(latest)
                    return@forEach
                }

                if (isVersionWasChanged(databaseItem, latest)) {
                    dataChangedPair.add(latest)
                    return@forEach
                }

                if (isPriorityWasChanged(databaseItem, latest)) {
                    dataUpdateWhenPriorityChanged.add(latest)
                }
            }

            DebugLog.d(
                """
      Sync effect from server ${syncType()}
      Insert: ${dataInsertPair.size}
      Update : ${dataChangedPair.size}
      Delete: ${dataDeletePair.size}
    """.trimIndent()
            )
            // The stages run strictly in sequence, and each starts only after the previous one
            // completes. File removal finishes before the existence check in downloadThumbnails,
            // so a removed path can be fetched again. Thumbnails are gathered from the whole
            // latest list, so missing files for unchanged items are downloaded as well.
            Completable.concatArray(
                deleteConfigFileOutdated(getDataConfigNeedToDelete(dataDeletePair)),
                deleteConfigFileOutdated(getDataConfigNeedToDelete(dataChangedPair)),
                Completable.mergeArray(
                    updateDatabasePriorityChanged(dataUpdateWhenPriorityChanged).subscribeOn(
                        Schedulers.io()
                    ),
                    downloadThumbnails(
                        getThumbnailNeedToDownload(
                            cloudData
                        )
                    ).subscribeOn(Schedulers.io())
                ),
                updateDatabaseChangedEffects(
                    dataInsertPair,
                    dataChangedPair,
                    dataDeletePair,
                    localData
                )
                    .subscribeOn(Schedulers.io())
            )
        }
    }
}
