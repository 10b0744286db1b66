/*
 * Stores effects through the injected EffectDAO, with each storage method returning the DAO's
 * Completable or Single, and draws a colour-tone effect onto a bitmap. Drawing checks that the
 * effect's folder exists, swaps in the given config list, and builds a colour filter that loads
 * its images from that folder. It records that filter with a strength in the passed EffectCombine,
 * then draws every effect in that EffectCombine as one GPU filter group. The effect and the
 * EffectCombine stay changed after the call.
 */
package com.fenrovex.typef.repositories.effect

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.FilterFactoryManager
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter
import com.fenrovex.typef.common.effect.model.AspectRatioEffectType
import com.fenrovex.typef.common.effect.model.ColorToneConfig
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ConfigDataEffect
import com.fenrovex.typef.common.effect.model.EffectCombine
import com.fenrovex.typef.common.effect.model.EffectType
import com.fenrovex.typef.common.effect.model.buildEffectsFormat
import com.fenrovex.typef.db.dao.EffectDAO
import com.fenrovex.typef.db.entity.EffectEntity
import com.galratec.file_manager.utils.FileUtils
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import java.io.FileNotFoundException
import javax.inject.Inject
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

class EffectRepository @Inject constructor(private val effectDAO: EffectDAO) : IEffectRepository {
    override fun deleteAllEffects(): Completable {
        return effectDAO.deleteAllEffects()
    }

    override fun updateExpiredEffect(effectID: Int, actualUrl: String): Completable {
        return effectDAO.updateExpiredEffect(effectID, actualUrl)
    }

    override fun getFramesByRatioSupport(aspectRatioEffectType: AspectRatioEffectType): Single<List<EffectEntity>> {
        // The ratio value is wrapped in percent signs, so a value X becomes %X%, the form a SQL
        // LIKE pattern takes to match X anywhere in the text.
        return effectDAO.getFramesByRatioSupported("%${aspectRatioEffectType.value}%")
    }

    override fun getAllEffectsByType(type: EffectType): Single<List<EffectEntity>> {
        return effectDAO.getAllEffectsByType(type.type)
    }

    override fun addEffect(effect: EffectEntity): Completable {
        return effectDAO.addEffect(effect)
    }

    override fun addListEffects(effects: List<EffectEntity>): Completable {
        // Deferring means the DAO call is made only when the Completable is subscribed, and again
        // on each subscription, not when this method runs.
        return Completable.defer {
            return@defer effectDAO.addListEffects(effects)
        }
    }

    override fun getEffectById(effectID: Int): Single<EffectEntity> {
        return effectDAO.getEffectById(effectID)
    }

    override fun updateEffect(effectEntity: EffectEntity): Completable {
        return effectDAO.updateEffect(effectEntity)
    }

    override fun removeEffect(effectID: Int): Completable {
        return effectDAO.removeEffect(effectID)
    }

    override fun removeEffectByCategoryId(categoryId: Int): Completable {
        return effectDAO.removeEffectByCategoryId(categoryId)
    }

    override fun getEffectsByCategory(categoryId: Int): Single<List<EffectEntity>> {
        return effectDAO.getEffectsByCategory(categoryId)
    }

    override fun applyEffectToBitmap(
        bitmap: Bitmap,
        effect: ColorToneEffect,
        combineEffect: EffectCombine,
        listConfig: List<ColorToneConfig>?
    ): Single<Bitmap> {
        // Deferred so that the file check and the changes to effect and combineEffect happen at
        // subscription, once per subscriber.
        return Single.defer {
            // When the effect's files are missing the result is an error (RxJava 2 emits no
            // null), which callers handle like any failed render.
            val result = if (FileUtils.fileExist(effect.actualPath)) {
                val filePathLut = effect.actualPath
                // Overwrites the effect's own format with the caller's list, even when that list
                // is null.
                effect.effectsFormat = listConfig
                // Only the first adjust of the first config sets the strength; an empty adjusts
                // list leaves the default below.
                val adjust = effect.effectsFormat?.firstOrNull()?.adjusts?.firstOrNull()
                val colorFilter: ColorFilterSupporter =
                    FilterFactoryManager.createFilterSupported(effect.effectsFormat!!.buildEffectsFormat()) {
                        // Each image name the factory asks for is read from inside the effect
                        // folder: the path /a/lut and the name b.png give /a/lut/b.png.
                        val pathFilter =
                            StringBuilder(filePathLut).append(File.separatorChar)
                                .append(it).toString()
                        BitmapFactory.decodeFile(pathFilter)
                    }
                val configEffect =
                    ConfigDataEffect(colorFilter, defaultValue = colorFilter.defaultValueFilter).apply {
                        this.percentage = adjust?.toInt() ?: 50
                    }
                // These writes must come before the render call, which builds its filters from
                // combineEffect.
                combineEffect.colorEffect = effect
                combineEffect.appliedColorEffects = Pair(effect, configEffect)
                // blockingGet holds the subscribing thread until GImage's callback delivers the
                // bitmap, then wraps that bitmap again as a ready Single.
                Single.just(applyConfigEffectToBitmap(bitmap, combineEffect).blockingGet())
            } else {
                Single.error(FileNotFoundException(effect.actualPath))
            }
            return@defer result
        }
    }

    /**
     * Wraps GImage's callback in a Single. All of combineEffect's applied effects become one
     * grouped GPUImage filter, which is run on the bitmap, and the bitmap passed to the callback
     * is emitted as the success value.
     */
    private fun applyConfigEffectToBitmap(
        bitmap: Bitmap,
        combineEffect: EffectCombine
    ): Single<Bitmap> {
        return Single.create { emitter ->
            val filter: GPUImageFilter =
                GroupFilterFactory(combineEffect.appliedEffects, false).createFilterSupporter(null).getGpuImageFilter()
            GImage.getBitmapForMultipleFilters(bitmap, arrayListOf(filter)) { bm ->
                emitter.onSuccess(bm)
            }
        }
    }
}
