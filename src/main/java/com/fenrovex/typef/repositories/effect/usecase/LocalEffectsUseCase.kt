/*
 * Seeds the app with bundled default effects on first run. It reads a JSON asset, clears existing
 * effect rows, sticker categories and local files, and writes converted entities into the
 * repositories. It then unzips three asset archives into folders under the local root. A persisted
 * flag in the data repository gates the whole sequence and is written only after every earlier
 * step completes, so a failure part-way leaves it unset and the next call starts over from the
 * reset.
 */
package com.fenrovex.typef.repositories.effect.usecase

import android.content.res.AssetManager

import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.common.effect.model.EffectType
import com.fenrovex.typef.common.effect.model.local.LocalConverter
import com.fenrovex.typef.common.effect.model.local.LocalEffect
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.common.file.unzip.UnzipManager
import com.fenrovex.typef.common.utils.StorageUtils
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.data.DataLocalRepository
import com.fenrovex.typef.repositories.effect.IEffectRepository
import com.fenrovex.typef.repositories.effect.IStickerCategoryRepository
import com.google.gson.Gson
import com.galratec.mvpbase.mvp.utils.DebugLog

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class LocalEffectsUseCase @Inject constructor(
  private val localRepository: DataLocalRepository,
  @RealRepo private val effectRepository: IEffectRepository,
  private val stickerCategoryRepository: IStickerCategoryRepository,
  private val localFileManager: ILocalFileManager
) {

  companion object {
    const val EFFECTS_INFO_DEFAULT_PATH = "effects_default.json"
    private const val FRAMES_ZIP_DEFAULT_PATH = "frames_default.zip"
    private const val COLOR_TONE_ZIP_DEFAULT_PATH = "color_tones_default.zip"
    private const val STICKERS_ZIP_DEFAULT_PATH = "stickers_default.zip"
    private const val DISTORT_ZIP_DEFAULT_PATH = "distort_default.zip"
    private const val AR_ZIP_DEFAULT_PATH = "ar_default.zip"
    private const val ELEMENT_FRAME_DEFAULT = "frames"
    private const val ELEMENT_COLOR_TONE_DEFAULT = "color_tones"
    private const val ELEMENT_CATEGORY_DEFAULT = "categories"
    private const val ELEMENT_DISTORT_DEFAULT = "distorts"
    private const val ELEMENT_AR_DEFAULT = "ar"
    const val FONT_PATH = "fonts"
  }

  // Resets effects, imports the bundled defaults into the database and unzips their assets, once.
  fun extractDefaultEffectIfNeed(): Completable = Completable.defer {
    val assetManager = CanonApplication.instance.assets
    // The flag is checked inside defer, so it is read at each subscription rather than when the
    // method is called.
    if (localRepository.hasExtractDefaultEffects()) {
      Completable.complete()
    } else {
      val currentTime = System.currentTimeMillis()
      DebugLog.d("Sync effect start extracting ")
      // The asset is opened and parsed eagerly in this branch; a missing asset or a null result
      // throws, and defer turns that into an error on the returned Completable.
      val dataJsonEffect =
        StorageUtils.getDataFromJson(assetManager.open(EFFECTS_INFO_DEFAULT_PATH))!!
      val localEffect = Gson().fromJson(dataJsonEffect, LocalEffect::class.java)

      // These Completables are only built here; because unzipEffectDefault defers, no archive is
      // opened until the merge below subscribes to it.
      val unzipFrameCompletable = unzipEffectDefault(
        assetManager,
        FRAMES_ZIP_DEFAULT_PATH,
        ILocalFileManager.localRootPath + "/Effect/Frame"
      )
      val unzipColorToneCompletable = unzipEffectDefault(
        assetManager,
        COLOR_TONE_ZIP_DEFAULT_PATH,
        ILocalFileManager.localRootPath + "/Effect/ColorTone"
      )
      val unzipStickerCompletable = unzipEffectDefault(
        assetManager, STICKERS_ZIP_DEFAULT_PATH,
        ILocalFileManager.localRootPath + "/Effect/Sticker"
      )
      // Reset runs first so it cannot wipe the rows or files written after it; the three unzips
      // then run together through mergeArray, and the flag is written last.
      resetEffectToDefault()
          .andThen(addLocalEffectIntoDatabase(localEffect))
          .andThen(
            Completable.mergeArray(
              unzipFrameCompletable,
              unzipColorToneCompletable,
              unzipStickerCompletable
            )
          )
          .andThen(localRepository.setHasExtractDefaultEffects(true))
          .doOnComplete {
            DebugLog.d("Sync effect done extract effect: ${System.currentTimeMillis() - currentTime}")
          }
    }
  }

  /**
   * The asset stream is opened only at subscription, so each subscription reads a fresh stream.
   */
  private fun unzipEffectDefault(
    assetManager: AssetManager, zipPath: String, unzipDirection: String
  ): Completable = Completable.defer {
    UnzipManager.getInstance().unzip(assetManager.open(zipPath), unzipDirection)
  }

  private fun addLocalEffectIntoDatabase(
    localEffect: LocalEffect
  ): Completable {
    // The non-null assertions require frames, colorTone and categories in the JSON; a missing one
    // throws while the chain is being built, before any database write.
    val frameEntities = LocalConverter.convertLocalFrameToEntity(localEffect.frames!!)
    val colorToneEntities =
      LocalConverter.convertEffectBaseToEntity(localEffect.colorTone!!, EffectType.COLOR_TONE)
    val stickerCategoryEntity =
      LocalConverter.convertStickerCategoryToEntity(localEffect.categories!!)
    // Categories are converted twice: the list from convertToListStickerCategoryEntity goes to the
    // category repository, and the list from convertStickerCategoryToEntity is stored as effects.
    val stickerCategoryUserEntity =
      LocalConverter.convertToListStickerCategoryEntity(localEffect.categories!!)

    // Inserts run one after another: frames, then color tones, then sticker categories, then
    // sticker effects.
    return effectRepository.addListEffects(frameEntities)
        .andThen(effectRepository.addListEffects(colorToneEntities))
        .andThen(stickerCategoryRepository.addListStickerCategory(stickerCategoryUserEntity))
        .andThen(effectRepository.addListEffects(stickerCategoryEntity))
  }

  private fun resetEffectToDefault(): Completable = Completable.defer {
    // The three clean-ups run concurrently on the io scheduler, and the merge completes only after
    // all of them finish; the first error ends it.
    Completable.mergeArray(
      effectRepository.deleteAllEffects().subscribeOn(Schedulers.io()),
      stickerCategoryRepository.deleteAllStickerCategories().subscribeOn(Schedulers.io()),
      Completable.defer {
        // resetData runs synchronously inside defer, so it executes on the io thread at
        // subscription.
        localFileManager.resetData()
        Completable.complete()
      }.subscribeOn(Schedulers.io())
    )
  }

  /**
   * Passing false makes the next extractDefaultEffectIfNeed call repeat the full reset, import and
   * unzip.
   */
  fun setFlagToUnzipEffectDefault(hasExtract: Boolean): Completable =
    localRepository.setHasExtractDefaultEffects(hasExtract)
}
