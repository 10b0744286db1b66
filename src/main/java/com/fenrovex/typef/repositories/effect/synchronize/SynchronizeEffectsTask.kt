/*
 * Reconciles the stored effects of one EffectType with a supplied list of effect items by
 * supplying the hooks BaseSynchronize calls. Incoming EffectItems become EffectEntity rows. These
 * are matched to stored rows by effectID and count as changed when their version or priority
 * differs. Database writes run as one deferred sequence of delete, update and insert. For color
 * tone effects, that sequence ends by downloading the inserted and updated entries.
 */
package com.fenrovex.typef.repositories.effect.synchronize

import com.fenrovex.typef.common.effect.converter.ColorToneEffectConverter
import com.fenrovex.typef.common.effect.converter.EffectItemConverter
import com.fenrovex.typef.common.effect.converter.FrameInfoConverter
import com.fenrovex.typef.common.effect.converter.StickerInfoConverter
import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.common.effect.model.EffectItem
import com.fenrovex.typef.common.effect.model.EffectType
import com.fenrovex.typef.common.file.downloader.IFileDownloader
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.db.dao.EffectDAO
import com.fenrovex.typef.db.entity.EffectEntity
import com.galratec.mvpbase.mvp.utils.DebugLog
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The effects list is taken as the full latest set for effectType; fileManager only goes to the
 * base class, while fileDownloader is also kept here for color tone downloads.
 */
class SynchronizeEffectsTask(
        private val effectDAO: EffectDAO,
        fileManager: ILocalFileManager,
        private val fileDownloader: IFileDownloader,
        private val effectType: EffectType,
        private val effects: List<EffectItem>
) : BaseSynchronize<EffectEntity>(fileManager, fileDownloader) {


    override fun syncType(): String {
        return effectType.name
    }

    override fun getLatestData(): List<EffectEntity> {
        return effects.map { effect -> EffectItemConverter.convertToEffectEntity(effect) }
    }

    override fun getDatabaseData(): Single<List<EffectEntity>> {
        return effectDAO.getAllEffectsByType(effectType.type)
    }

    override fun isSameData(data1: EffectEntity, data2: EffectEntity): Boolean {
        // Identity is effectID alone, so a row whose category or content changed still counts as
        // the same effect.
        return data1.effectID == data2.effectID
    }

    override fun isSameCategory(data1: EffectEntity, data2: EffectEntity): Boolean {
        return data1.categoryID == data2.categoryID
    }

    override fun getThumbnailNeedToDownload(dataUpdate: List<EffectEntity>): List<Pair<String?, String?>> {
        // distinctBy keeps the first entity per effectID, so two updates of effect 7 give one
        // pair; an unknown effectType code makes convertEffectEntities throw.
        val distinctEffect = dataUpdate.distinctBy { it.effectID }.map { convertEffectEntities(it) }
        return distinctEffect.map { Pair(it?.thumbnailUrl, it?.thumbnailPath) }
    }

    override fun getDataConfigNeedToDelete(data: List<EffectEntity>): List<Pair<String?, String?>> {
        // Each pair is actual path then thumbnail path, and duplicates are not removed here.
        return data.map { convertEffectEntities(it) }.map { Pair(it?.actualPath, it?.thumbnailPath) }
    }

    /**
     * Any difference counts, so stored version 3 against latest 2 is a change just as 3 against 4.
     */
    override fun isVersionWasChanged(databaseVersion: EffectEntity, latestVersion: EffectEntity) =
            databaseVersion.version != latestVersion.version

    override fun isPriorityWasChanged(databasePriority: EffectEntity, latestPriority: EffectEntity) =
            databasePriority.priority != latestPriority.priority

    override fun updateDatabaseChangedEffects(
            dataInsert: List<EffectEntity>,
            dataUpdate: List<EffectEntity>,
            dataDelete: List<EffectEntity>,
            databaseData: List<EffectEntity>
    ): Completable {
        // Start update database
        return Completable.defer {
            // Runs only on subscription, so the lists are read then; inserts come first, then
            // updates.
            val listeffectnew: MutableList<EffectEntity> = ArrayList()
            if(dataInsert.isNotEmpty()){
                listeffectnew.addAll(dataInsert)
            }
            if(dataUpdate.isNotEmpty()){
                listeffectnew.addAll(dataUpdate)
            }
            // concatArray starts each step only after the previous completes, in the order delete,
            // update, insert, download; an error stops later steps, and earlier ones are not
            // undone.
            Completable.concatArray(
                    effectDAO.deleteListEffects(*dataDelete.toTypedArray()),
                    effectDAO.updateListEffects(*dataUpdate.toTypedArray()),
                    effectDAO.addListEffects(dataInsert)
                    ,if (listeffectnew.isNotEmpty() && effectType == EffectType.COLOR_TONE) {
                        // download color tone effects
                        DebugLog.d("Sync effect: start download color tone")
                        // The log line runs when this list is built, but downLoadColorTone defers
                        // its work, so the downloader is called only after the insert completes.
                        downLoadColorTone(listeffectnew)
                    } else {
                        Completable.complete()
                    }
            )
        }
    }

    override fun updateDatabasePriorityChanged(dataUpdateWhenPriorityChanged: List<EffectEntity>): Completable {
        return effectDAO.updateListEffects(*dataUpdateWhenPriorityChanged.toTypedArray())
    }

    /**
     * Though named dataInsert, it receives inserted and updated entities; the filter keeps only
     * rows with the color tone type code.
     */
    private fun downLoadColorTone(dataInsert: List<EffectEntity>): Completable {
        return Completable.defer {
            fileDownloader.downloadEffectColorTone(dataInsert.filter { it.effectType == EffectType.COLOR_TONE.type }
                    .map { ColorToneEffectConverter.convertFromEntity(it) })
        }
    }

    private fun convertEffectEntities(effectEntity: EffectEntity): EffectBase? {
        EffectType.values().forEach {
            if (effectEntity.effectType == it.type) {
                return when (it) {
                    EffectType.FRAME -> FrameInfoConverter.convertFromEntity(effectEntity)
                    EffectType.STICKER -> StickerInfoConverter.convertFromEntity(effectEntity)
                    EffectType.COLOR_TONE -> ColorToneEffectConverter.convertFromEntity(effectEntity)
                }
            }
        }
        // Reached only when no EffectType has the entity's type code; the callers above do not
        // catch it.
        throw NoSuchElementException("Array contains no element matching the predicate.")
    }

    override fun handleCloudEffectListEmpty(): Completable {
        DebugLog.d("Delete all effects of type: $effectType")
        return effectDAO.deleteAllEffectsByType(effectType.type)
    }
}
