/*
 * Drives the video editing screen: it keeps the effect state the user picks and turns it into one
 * ordered OpenGL filter group, which serves both the live preview and the export. Basic
 * adjustments, color-tone filters and frame overlays all go into the shared `filters` map, keyed
 * by effect type, and `initGlFilterGroup` rebuilds `glFilterGroupGroup` from that map after each
 * change. Export runs in two phases. It first trims the source through the trim use case, and if
 * the muxer reports no progress in time it falls back to the Mp4Parser path. Only when filters or
 * flips are active does it run a second GPUMp4Composer pass that writes the filtered file.
 * Progress, cancel and retry handling are coordinated through the disposable fields and flags that
 * these callbacks share.
 */
package com.fenrovex.typef.screen.editing.videoediting

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle

import com.fenrovex.typef.Constants
import com.fenrovex.typef.common.effect.colortone.GlBlendFilter
import com.fenrovex.typef.common.effect.colortone.GlColorInvertFilter
import com.fenrovex.typef.common.effect.colortone.GlFilterManager
import com.fenrovex.typef.common.effect.colortone.GlFilterManager.FilterMode
import com.fenrovex.typef.common.effect.colortone.GlFilterManager.FilterType
import com.fenrovex.typef.common.effect.colortone.GlSketchCrayolaFilter
import com.fenrovex.typef.common.effect.colortone.GlSketchNormalFilter
import com.fenrovex.typef.common.effect.colortone.util.FilterVideoParsingHelper
import com.fenrovex.typef.common.effect.model.ColorToneConfig
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ConfigDataEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.common.effect.model.buildEffectsFormat
import com.fenrovex.typef.common.utils.FilterUtils.getOrderFilter
import com.fenrovex.typef.common.utils.FilterUtils.getValueHueAdjust
import com.fenrovex.typef.common.utils.StorageUtils
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.connector.wifi.usecase.CheckWifiConnectedUseCase
import com.fenrovex.typef.repositories.effect.usecase.LocalEffectsUseCase
import com.fenrovex.typef.repositories.effect.usecase.SynchronizeEffectsManager
import com.fenrovex.typef.repositories.localization.usecase.GetCurrentRegionUseCase
import com.fenrovex.typef.repositories.media.usecase.DownloadRemoteFileUseCase
import com.fenrovex.typef.repositories.media.usecase.GainFocusAudioUseCase
import com.fenrovex.typef.repositories.media.usecase.GetVideoDurationByPathUseCase
import com.fenrovex.typef.repositories.media.usecase.ScanMediaUseCase
import com.fenrovex.typef.repositories.media.usecase.TrimVideoUseCase
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.fenrovex.typef.screen.editing.utils.StackApplyEffectToThumbImage
import com.fenrovex.typef.screen.editing.utils.VideoBasicEffect
import com.fenrovex.typef.screen.editing.utils.VideoEffectUtils.getEffectValue
import com.fenrovex.typef.videoeditor.filter.GlFilterGroupCanon
import com.fenrovex.typef.videoplayer.trim.OnTrimVideoListener
import com.daasuu.gpuv.composer.GPUMp4Composer
import com.daasuu.gpuv.egl.filter.GlBrightnessFilter
import com.daasuu.gpuv.egl.filter.GlContrastFilter
import com.daasuu.gpuv.egl.filter.GlFilter
import com.daasuu.gpuv.egl.filter.GlHueFilter
import com.daasuu.gpuv.egl.filter.GlRGBFilter
import com.daasuu.gpuv.egl.filter.GlSaturationFilter
import com.galratec.file_manager.utils.FileUtils
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import com.galratec.mvpbase.mvp.utils.toMainThread

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import java.io.File
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.math.min

/**
 * Presenter for the editing contract; every view call goes through the nullable `view`, so calls
 * made after the view is detached are skipped rather than failing.
 */
class VideoEditingPresenter @Inject constructor(
    private val trimVideoUseCase: TrimVideoUseCase,
    private val scanMediaUseCase: ScanMediaUseCase,
    private val downloadRemoteFileUseCase: DownloadRemoteFileUseCase,
    private val checkWifiConnectedUseCase: CheckWifiConnectedUseCase,
    private val gainFocusAudioUseCase: GainFocusAudioUseCase,
    internal val getVideoDurationByPathUseCase: GetVideoDurationByPathUseCase,
    private val glFilterManager: GlFilterManager,
    private val synchronizeEffectsManager: SynchronizeEffectsManager,
    private val getCurrentRegionUseCase: GetCurrentRegionUseCase,
    private val localEffectsUseCase: LocalEffectsUseCase,
    private val stackApplyEffectToThumbImage: StackApplyEffectToThumbImage,
    private val cameraDevicesManager: CameraDevicesManager
) : VideoEditingContract.Presenter() {

    // Trim video params
    internal var outputPathTrim: String? = null
    /**
     * Job for the running trim, either muxer or Mp4Parser. The trim callback's `cancelAction`
     * reads its disposed state, so disposing it is how a trim is told to stop.
     */
    private var disposableTrimVideo: Disposable? = null
    /**
     * Job for the trim watchdog. It is first the 200 ms interval and later the delayed fallback,
     * so disposing it cancels whichever stage is current.
     */
    private var disposableCheckProgressTrimVideo: Disposable? = null
    /**
     * When true, a successful media scan opens the share sheet for the scanned file and then
     * clears this flag.
     */
    var checkShareMedia: Boolean = false
    /**
     * True from the moment export starts until the composer completes, the trim-only result is
     * handed to the scanner, or the user cancels.
     */
    var isExportingVideo: Boolean = false
    /**
     * Set by `initVideoEditingView`. Every method that reads it assumes that call came first.
     */
    private lateinit var videoModel: VideoModel
    /**
     * Milliseconds without trim progress before the fallback is armed. It is recomputed from the
     * video duration each time a trim starts.
     */
    private var timeoutProgressUpdateTrimming: Int = 1000
    /**
     * Milliseconds counted by the watchdog since the last trim progress report. Only the trim
     * callback's `onProgress` sets it back to zero.
     */
    private var timeOutTrimming = 0
    /**
     * Set true by the first progress report from the trim callback. The watchdog reads it to
     * decide whether the Mp4Parser fallback is still needed.
     */
    private var isExportFilterWithMuxer = false

    //video filter params
    private var glFilterGroupGroup: GlFilterGroupCanon? = null
    /**
     * The composer of the current filter pass, kept so that `cancelExportVideo` can cancel it and
     * detach its listener.
     */
    private var viewGPUMp4Composer: GPUMp4Composer? = null
    /**
     * Filter handed in by `exportVideo`. `applyFilter` requires it to be non-null before it builds
     * a composer.
     */
    private var currentFilter: GlFilter? = null
    private var disposableApplyFilterVideo: Disposable? = null
    /**
     * Output file of the GPU filter pass. It is the file that gets scanned and shared, and it is
     * deleted when export is cancelled.
     */
    private var outputPathApplyFilter: String? = null
    /**
     * The flip state shown in the preview and used by the export composer. `setCurrentFlipVideo`
     * snapshots it into the next two fields.
     */
    private var isFlipHorizontal: Boolean = false
    private var isFlipVertical: Boolean = false
    /**
     * Flip values saved by `setCurrentFlipVideo`; `resetFlipVideo` restores them after the user
     * discards a flip change.
     */
    private var currentFlipHorizontal: Boolean = false
    private var currentFlipVertical: Boolean = false
    /**
     * Marks that the single retry at 720 has already been used. `exportVideo` clears it, so each
     * export gets one retry.
     */
    private var isRetryExportFilter = false
    private var frameFilter: GlBlendFilter? = null
    private var colorFrameFilter: GlBlendFilter? = null
    /**
     * Snapshot of the last confirmed color tone and its settings. `resetColorToneVideo` rebuilds
     * the color-tone filters from it.
     */
    private var currentAppliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>? = null
    /**
     * Set only when `changeToLocalVideo` receives a local video. When it is set, going back skips
     * the Wi-Fi check.
     */
    private var isOriginLocalVideo = false


    // GPU Composer Callback
    private val composerListener = object : GPUMp4Composer.Listener {
        // Composer progress runs from 0 to 1 and is mapped onto the second half of the bar. For
        // example, 0.41 becomes 41, then 41 / 2 = 20 in integer division, and 20 + 50 gives 70.
        override fun onProgress(progress: Double) {
            val percentProgress = (progress * 100).toInt()
            view?.updatePercentExport(percentProgress / 2 + 50f)
        }

        // After the filtered file is written, the intermediate trim file is no longer needed, so
        // it is deleted here.
        override fun onCompleted() {
            isExportingVideo = false
            view?.showCompleteExport(checkShareMedia)
            deleteTrimFile()
            view?.exportVideoCompleted()
        }

        override fun onCanceled() {
            DebugLog.e("onCanceled")
        }

        // The first failure retries once from the trim file with `exportHD = true`, which forces
        // 720-sized output. A second failure shows the error and removes the frame overlays from
        // the map and preview.
        override fun onFailed(exception: Exception) {
            DebugLog.e("onFailed")
            if (isRetryExportFilter) {
                view?.showDialogExportError()
                removeFrameFilters()
            } else {
                // The retry needs the trim output path. If it is null, no retry is made and the
                // retry flag stays false.
                outputPathTrim?.let {
                    isRetryExportFilter = true
                    applyFilter(it, true)
                }
            }
        }
    }

    /**
     * Which editing panel is active. The methods below set it as the user opens menus, trims or
     * goes back to normal.
     */
    var currentMode = Mode.NORMAL

    // Apply basic effects to video
    private val rgbFilter = GlRGBFilter()

    /**
     * The four basic-effect filters are single shared instances. `didSelectEffect` puts these same
     * objects into `filters`, so the setters in `applyBasicEffectToVideo` change the preview
     * without a rebuild of the group.
     */
    private val brightnessFilter = GlBrightnessFilter()

    private val contrastFilter = GlContrastFilter()

    private val saturationFilter = GlSaturationFilter()

    /**
     * Each additional menu list is built on first use and then reused for later
     * `showAdditionalMenu` calls.
     */
    private val mEmptyAdditionalMenu: List<ControlEffect> by lazy { createEmptyAdditionalMenu() }
    private val mFrameColorAdditionalMenu: List<ControlEffect> by lazy { createFrameColorAdditionalMenu() }
    private val mStickerTextAdditionalMenu: List<ControlEffect> by lazy { createStickerTextAdditionalMenu() }
    private val mBrushAdditionalMenu: List<ControlEffect> by lazy { createBrushAdditionalMenu() }

    // Filter using to preview Video and Export Video
    private val filters: HashMap<ControlEffectType, GlFilter?> = HashMap()
    /**
     * Percent values saved when the user opens a basic effect, with RGB split into three keys.
     * They go back to the view on discard so it can restore the sliders.
     */
    private var currentAppliedBasicEffects = HashMap<ControlEffectType, Int?>()

    /*Call back of trim video*/
    private val callbackTrimVideo = object : OnTrimVideoListener {
        // If the trim output exists and any filter or flip is active, the file goes on to the GPU
        // pass. With none active, the trimmed file is the final result and is scanned directly.
        override fun getResult(uri: Uri?) {
            val pathFileTrim = uri?.path ?: ""
            // The `uri` path is checked for existence, but the scan on the next branch uses
            // `outputPathTrim`, the path that `getPathTrimVideo` requested for the trim.
            if (FileUtils.fileExist(pathFileTrim) && (filters.size != 0 || isFlipHorizontal || isFlipVertical)) {
                applyFilter(pathFileTrim)
            } else if (FileUtils.fileExist(pathFileTrim)) {
                isExportingVideo = false
                scanFile(outputPathTrim, checkShareMedia, TrimVideoResultHandler(this@VideoEditingPresenter))
            }
        }

        // The trimmer polls this to decide whether to stop. A null job counts as cancelled.
        override fun cancelAction(): Boolean {
            return disposableTrimVideo?.isDisposed ?: true
        }

        // Any progress report counts as proof that the muxer works. It stops the watchdog from
        // switching to Mp4Parser and resets its counter.
        override fun onProgress(percent: Int) {
            var percentProgress = percent
            isExportFilterWithMuxer = true
            timeOutTrimming = 0
            // When a GPU pass will follow, trim progress is halved to fill only 0 to 50. For
            // example, 80 percent trimmed shows as 40, and the composer then covers 50 to 100.
            if (filters.size != 0 || isFlipHorizontal || isFlipVertical) {
                percentProgress = (percent / 2)
            }
            view?.updatePercentExport(percentProgress.toFloat())
        }

        // Stops both the watchdog and the trim job once trimming has finished, so the fallback
        // cannot start after a successful muxer trim.
        override fun onCompleted() {
            disposableCheckProgressTrimVideo?.dispose()
            disposableTrimVideo?.dispose()
        }
    }

    private fun createEmptyAdditionalMenu(): List<ControlEffect> =
        EmptyAdditionalMenu()

    private fun createFrameColorAdditionalMenu(): List<ControlEffect> =
        FrameColorAdditionalMenu()


    private fun createStickerTextAdditionalMenu(): List<ControlEffect> =
        StickerTextAdditionalMenu()

    private fun createBrushAdditionalMenu(): List<ControlEffect> =
        BrushAdditionalMenu()

    /**
     * NORMAL is the default view, EFFECT means an additional effect menu is open, and TRIMMING
     * means the trim controls are shown.
     */
    enum class Mode {
        NORMAL, EFFECT, TRIMMING
    }

    /**
     * Used after a filtered export. It scans `outputPathApplyFilter` and, if the scan succeeds,
     * reads the file's duration and passes the result to `ScanMediaAddedHandler`. If the file does
     * not exist, nothing happens.
     */
    override fun scanMediaThenOpenShareIntent() {
        if (FileUtils.fileExist(outputPathApplyFilter)) {
            scanFile(outputPathApplyFilter, checkShareMedia) { isScanSuccess, checkShareMedia ->
                if (isScanSuccess) {
                    outputPathApplyFilter?.let {
                        getVideoDurationByPathUseCase.request(it)
                            .applyScheduler()
                            .subscribe(ScanMediaAddedHandler(it)).addToCompositeDisposable()
                    }
                }
            }
        }
    }

    override fun initVideoEditingView(videoModel: VideoModel) {
        this.videoModel = videoModel
        view?.showVideoEditing(videoModel)

        //Whether video can be trimmed
        if (!isVideoValidToTrim(videoModel)) {
            // Trimming is switched off for clips that fail the duration check, while other editing
            // stays available.
            view?.disableTrimVideoButton()
        }
    }

    /**
     * The duration is in milliseconds, so more than 5999 means 6000 ms or longer. A 5.999 s clip
     * is rejected and a 6.000 s clip is accepted.
     */
    private fun isVideoValidToTrim(videoModel: VideoModel): Boolean {
        // video duration must be at least 6s
        return videoModel.duration > 5999L
    }

    override fun scanFile(
        pathFileOutput: String?,
        checkShareMedia: Boolean,
        scanCallBack: (isShareSuccess: Boolean, checkShareMedia: Boolean) -> Unit
    ) {
        // A null path returns at once, and `scanCallBack` is not invoked at all.
        if (pathFileOutput == null) return
        scanMediaUseCase.request(pathFileOutput)
            .applyScheduler()
            .subscribe(
                {
                    // The `checkShareMedia` read here is the parameter, while
                    // `this.checkShareMedia` is the field it clears, so the callback still
                    // receives the value passed in.
                    if (checkShareMedia) {
                        view?.shareMedia(pathFileOutput)
                        this.checkShareMedia = false
                    }
                    // Success always reports true, together with the share flag the caller passed
                    // in. Failures are routed to `ScanFileErrorHandler` with the same callback.
                    scanCallBack(true, checkShareMedia)
                },
                ScanFileErrorHandler(scanCallBack, checkShareMedia)
            )
            .addToCompositeDisposable()
    }

    /**
     * FRAME and any type not listed share the empty menu. Only FRAME_COLOR, STICKER and BRUSH get
     * their own lists.
     */
    override fun showAdditionalMenu(type: ControlEffectType?) {
        currentMode = Mode.EFFECT
        val menu = when (type) {
            ControlEffectType.FRAME -> mEmptyAdditionalMenu
            ControlEffectType.FRAME_COLOR -> mFrameColorAdditionalMenu
            ControlEffectType.STICKER -> mStickerTextAdditionalMenu
            ControlEffectType.BRUSH -> mBrushAdditionalMenu
            else -> mEmptyAdditionalMenu
        }
        view?.showAdditionalMenu(type, menu)
    }

    /**
     * Handles a tap inside an additional menu. TICK tells the view to keep the section, and
     * UN_TICK hands back the saved percents so the view can undo the changes.
     */
    fun clickAdditionalMenu(section: ControlEffectType?, type: ControlEffectType) {
        currentMode = Mode.NORMAL
        when (type) {
            ControlEffectType.FRAME_COLOR -> view?.clickColorPicker(section)
            ControlEffectType.UN_TICK -> view?.onDiscardEffect(section, currentAppliedBasicEffects)
            ControlEffectType.TICK -> view?.onApplyEffect(section)
            else -> Unit
        }
    }

    /**
     * Toggles rather than sets, so two calls bring the preview back to its starting flip. Export
     * reads the same field when it builds the composer.
     */
    override fun setFlipHorizontalVideo() {
        isFlipHorizontal = !isFlipHorizontal
        view?.showVideoFlipHorizontal(isFlipHorizontal)
    }

    override fun setFlipVerticalVideo() {
        isFlipVertical = !isFlipVertical
        view?.showVideoFlipVertical(isFlipVertical)
    }

    /**
     * The flips are taken from the presenter's current state at build time. `applyFilter` later
     * sets the full filter group on the returned composer.
     */
    private fun initGPUComposer(
        srcPath: String,
        destPath: String,
        currentFilter: GlFilter
    ): GPUMp4Composer {
        return GPUMp4Composer(srcPath, destPath)
            .flipHorizontal(isFlipHorizontal)
            .flipVertical(isFlipVertical)
            .filter(currentFilter)
    }

    /**
     * Rebuilds the group from scratch on every change. An empty map gives a group wrapping a plain
     * `GlFilter`, so the preview still has one pass to render.
     */
    override fun initGlFilterGroup() {
        glFilterGroupGroup = null
        glFilterGroupGroup = if (filters.isEmpty()) {
            GlFilterGroupCanon(GlFilter())
        } else {
            // `getOrderFilter` decides the order in which the map's filters are chained, whatever
            // the map's insertion order.
            GlFilterGroupCanon(getOrderFilter(filters))
        }
    }

    /**
     * User-driven cancel. It tears down all jobs and files, then tells the view export has ended
     * and clears the exporting flag.
     */
    override fun clickCancelExport() {
        cancelExportVideo()
        view?.exportVideoCompleted()
        isExportingVideo = false
    }

    /**
     * Stops both export phases in any state. Trim jobs and the watchdog are disposed, the composer
     * is cancelled, and the partial trim and filter outputs are deleted.
     */
    override fun cancelExportVideo() {
        checkShareMedia = false
        disposableCheckProgressTrimVideo?.dispose()
        disposableTrimVideo?.dispose()
        viewGPUMp4Composer?.cancel()
        // Clearing the listener keeps the composer's later callbacks, such as a failure during
        // cancel, from reaching `composerListener` and starting the 720 retry.
        viewGPUMp4Composer?.listener(null)
        disposableApplyFilterVideo?.dispose()
        FileUtils.deleteFile(outputPathApplyFilter)
        FileUtils.deleteFile(outputPathTrim)
        FileUtils.deleteFile(outputPathApplyFilter)
    }

    override fun getCurrentFilterGroup() = glFilterGroupGroup

    override fun getCurrentFilter() = filters

    /**
     * An existing entry is kept, and otherwise the shared instance is added. Selecting an effect
     * again does not replace the filter already in the group. The group is then rebuilt and the
     * preview refreshed.
     */
    override fun didSelectEffect(selectedEffect: ControlEffectType) {
        when (selectedEffect) {
            ControlEffectType.BRIGHTNESS -> {
                filters[ControlEffectType.BRIGHTNESS] =
                    filters[ControlEffectType.BRIGHTNESS] ?: brightnessFilter
            }
            ControlEffectType.RGB -> {
                filters[ControlEffectType.RGB] = filters[ControlEffectType.RGB] ?: rgbFilter
            }
            ControlEffectType.CONTRAST -> {
                filters[ControlEffectType.CONTRAST] =
                    filters[ControlEffectType.CONTRAST] ?: contrastFilter
            }
            ControlEffectType.SATURATION -> {
                filters[ControlEffectType.SATURATION] =
                    filters[ControlEffectType.SATURATION] ?: saturationFilter
            }
            else -> Unit
        }
        applyFiltersToPreview()
    }

    /**
     * Any effect type missing from the map resets its filter to the 50 percent value. For example,
     * with only BRIGHTNESS present, contrast, saturation and all three RGB channels return to
     * their 50 percent settings.
     */
    override fun applyBasicEffectToVideo(appliedBasicEffects: HashMap<ControlEffectType, ConfigDataEffect>) {
        // Each block only sets a value on a filter object. Whether it shows depends on
        // `didSelectEffect` having put that filter into `filters`.
        appliedBasicEffects[ControlEffectType.BRIGHTNESS].let {
            val percentBrightness = it?.percentage ?: PERCENT_DEFAULT
            brightnessFilter.setBrightness(
                getEffectValue(percentBrightness, VideoBasicEffect.BRIGHTNESS)
            )
        }

        appliedBasicEffects[ControlEffectType.RGB].let {
            rgbFilter.apply {
                setRed(getEffectValue(it?.percentageRed ?: 50, VideoBasicEffect.RGB))
                setGreen(getEffectValue(it?.percentageGreen ?: 50, VideoBasicEffect.RGB))
                setBlue(getEffectValue(it?.percentageBlue ?: 50, VideoBasicEffect.RGB))
            }
        }

        appliedBasicEffects[ControlEffectType.CONTRAST].let {
            val percentContrast = it?.percentage ?: PERCENT_DEFAULT
            contrastFilter.setContrast(
                getEffectValue(percentContrast, VideoBasicEffect.CONTRAST)
            )
        }

        appliedBasicEffects[ControlEffectType.SATURATION].let {
            val percentSaturation = it?.percentage ?: PERCENT_DEFAULT
            saturationFilter.setSaturation(
                getEffectValue(percentSaturation, VideoBasicEffect.SATURATION)
            )
        }
    }

    /**
     * Writes into the map it is given and returns that same map, splitting RGB into RED, GREEN and
     * BLUE keys. Every key is filled, with 50 for anything missing.
     */
    private fun cloneAppliedBasicEffect(
        listPercentOfBasicEffects: HashMap<ControlEffectType, Int?>,
        appliedBasicEffects: HashMap<ControlEffectType, ConfigDataEffect>
    ): HashMap<ControlEffectType, Int?> {
        listPercentOfBasicEffects[ControlEffectType.BRIGHTNESS] =
            appliedBasicEffects[ControlEffectType.BRIGHTNESS]?.percentage ?: PERCENT_DEFAULT
        appliedBasicEffects[ControlEffectType.RGB].let {
            listPercentOfBasicEffects[ControlEffectType.RGB_RED] = it?.percentageRed ?: PERCENT_DEFAULT
            listPercentOfBasicEffects[ControlEffectType.RGB_GREEN] = it?.percentageGreen ?: PERCENT_DEFAULT
            listPercentOfBasicEffects[ControlEffectType.RGB_BLUE] = it?.percentageBlue ?: PERCENT_DEFAULT
        }
        listPercentOfBasicEffects[ControlEffectType.CONTRAST] =
            appliedBasicEffects[ControlEffectType.CONTRAST]?.percentage ?: PERCENT_DEFAULT
        listPercentOfBasicEffects[ControlEffectType.SATURATION] =
            appliedBasicEffects[ControlEffectType.SATURATION]?.percentage ?: PERCENT_DEFAULT
        return listPercentOfBasicEffects
    }

    /**
     * Saves the percents the user starts from when opening a basic effect, so a later UN_TICK can
     * restore them.
     */
    override fun clickBasicEffect(basicEffects: HashMap<ControlEffectType, ConfigDataEffect>) {
        currentAppliedBasicEffects = cloneAppliedBasicEffect(currentAppliedBasicEffects, basicEffects)
    }

    /**
     * Call before the user edits flips, so that `resetFlipVideo` has values to roll back to.
     */
    override fun setCurrentFlipVideo() {
        currentFlipHorizontal = isFlipHorizontal
        currentFlipVertical = isFlipVertical
    }

    override fun resetFlipVideo() {
        isFlipHorizontal = currentFlipHorizontal
        isFlipVertical = currentFlipVertical
        view?.showPreviousFlipVideo(currentFlipHorizontal, currentFlipVertical)
    }

    /**
     * Entry point for export. It needs the source file and enough free storage, and then starts
     * phase one by requesting the trim output path.
     */
    override fun exportVideo(
        startMs: Long,
        endMs: Long,
        currentFilter: GlFilter
    ) {
        if (!checkExistCurrentVideo()) {
            view?.showDialogExportError(false)
            return
        }
        // Runs before the storage check, so the view prepares frame filters even when export then
        // stops on low storage.
        view?.initFrameFilter()
        // The free space test uses the source file's size as its measure.
        if (checkStoreAvailableVideo()) {
            isExportingVideo = true
            // Each new export gets one fresh retry at 720 in `composerListener.onFailed`.
            isRetryExportFilter = false
            // Saved for the GPU pass. If it were left null, `applyFilter` would return without
            // exporting.
            this.currentFilter = currentFilter
            view?.exportVideoEdited()
            getPathTrimVideo(startMs, endMs)
        } else {
            view?.pauseVideo()
            view?.showDialogExportError(false)
        }
    }

    /**
     * Reads the byte size of `videoModel.path`; a missing file gives a length of 0.
     */
    private fun checkStoreAvailableVideo(): Boolean {
        val file = File(videoModel.path)
        val videoSize = file.length()
        return StorageUtils.isStoreAvailableVideoEditing(videoSize)
    }

    private fun getPathTrimVideo(startMs: Long, timeEnd: Long) {
        downloadRemoteFileUseCase.getPathMediaFile(
            fileName = videoModel.name,
            downloadMode = Constants.DownloadMode.TRIM_MEDIA
        ).applyScheduler()
            .subscribe(
                {
                    // The path is stored before trimming starts, so cancel, scan and delete can
                    // find the trim output.
                    outputPathTrim = it
                    trimVideo(videoModel.path, it, startMs, timeEnd)
                },
                { view?.showDialogRetryExport() }
            )
            .addToCompositeDisposable()
    }

    /**
     * Trimming needs the source file. If it is gone, the screen goes back to normal mode and shows
     * the not-found error.
     */
    override fun selectModeTrimming() {
        if (!checkExistCurrentVideo()) {
            view?.setupModeNormal()
            view?.showFileNotFoundError()
            return
        }
        currentMode = Mode.TRIMMING
        view?.setupModeTrimming(videoModel)
    }

    override fun revertModeNormal() {
        currentMode = Mode.NORMAL
        view?.setupModeNormal()
    }

    /**
     * Only tells the view to simulate the trim on the preview; no file is written here.
     */
    override fun applyTrimVideo(startMs: Long, endMs: Long) {
        view?.emulatorTrimVideo(startMs, endMs, videoModel)
    }

    //Start trim video
    private fun trimVideo(sourcePath: String, destPath: String, startMs: Long, endMs: Long) {
        // Sets the stall limit to duration / 60 ms. For example, a 90 000 ms video gives 1500; at
        // 200 ms per tick the 8th tick reaches 1600 and arms the fallback, which then runs 2000 ms
        // later unless progress has arrived.
        timeoutProgressUpdateTrimming = (videoModel.duration / 60).toInt()
        // Cleared so that only progress from this trim can prevent the fallback.
        isExportFilterWithMuxer = false
        // The muxer may ask cancelAction before its job is stored; until then a job that is not
        // disposed stands in, so the previous job or none does not stop it.
        disposableTrimVideo = Disposables.empty()
        // Starts the muxer trim first, and the watchdog below then decides whether to fall back.
        trimVideoUsingMuxer(sourcePath, destPath, startMs, endMs)
        // `Observable.interval` ticks on RxJava's computation scheduler, so the counter is updated
        // off the main thread.
        disposableCheckProgressTrimVideo = Observable.interval(200, TimeUnit.MILLISECONDS)
            .subscribe {
                timeOutTrimming += 200
                // Uses greater than or equal, so the limit is reached on the first tick at or past
                // it, even when it is not a multiple of 200.
                if (timeOutTrimming >= timeoutProgressUpdateTrimming) {
                    disposableCheckProgressTrimVideo?.dispose()
                    // Replacing the field with the delayed job means a cancel during the 2000 ms
                    // wait also disposes the fallback before it runs.
                    disposableCheckProgressTrimVideo = Completable.defer {
                        // Re-checked after the delay, because the muxer may have reported progress
                        // in the meantime; in that case nothing is switched.
                        if (!isExportFilterWithMuxer) {
                            disposableTrimVideo?.dispose()
                            disposableCheckProgressTrimVideo?.dispose()
                            FileUtils.deleteFile(outputPathTrim)
                            // Before this restart, the muxer job is disposed, which makes its
                            // `cancelAction` return true, and its partial output is deleted. The
                            // Mp4Parser trim then writes to the same destination and reports
                            // through the same callback.
                            trimVideoUsingMp4Parser(sourcePath, destPath, startMs, endMs)
                        }

                        // Completes either way; the switch above is its only effect.
                        Completable.complete()
                    }
                        .delaySubscription(2000, TimeUnit.MILLISECONDS)
                        .subscribe()
                }
            }
    }

    /**
     * Trim job using the muxer. Success is reported through `callbackTrimVideo`, so the success
     * handler here is empty.
     */
    private fun trimVideoUsingMuxer(
        sourcePath: String,
        destPath: String,
        startMs: Long,
        endMs: Long
    ) {
        disposableTrimVideo =
            trimVideoUseCase.requestTrimUsingMuxer(
                sourcePath,
                destPath,
                startMs,
                endMs,
                callbackTrimVideo
            )
                .applyScheduler()
                .subscribe(
                    {
                    },
                    {
                        // On failure the watchdog is stopped, so that the Mp4Parser fallback does
                        // not also start.
                        disposableCheckProgressTrimVideo?.dispose()
                        view?.showDialogRetryExport()
                    }
                )
    }

    /**
     * Fallback trim started by the watchdog. It reports through the same callback, so progress
     * halving and the hand-off to the GPU pass stay the same.
     */
    private fun trimVideoUsingMp4Parser(
        sourcePath: String,
        destPath: String,
        startMs: Long,
        endMs: Long
    ) {
        disposableTrimVideo = trimVideoUseCase.requestTrimUsingMp4Parser(
            sourcePath,
            destPath,
            startMs,
            endMs,
            callbackTrimVideo
        ).applyScheduler()
            .subscribe(
                {
                }, { view?.showDialogRetryExport() }
            )
    }

    /**
     * Second export phase: it gets an output path and runs the GPU composer from the trim file.
     * `exportHD` is set only by the failure retry and forces a 720 short side.
     */
    private fun applyFilter(
        pathFileTrim: String,
        exportHD: Boolean = false
    ) {
        // Stored so that `cancelExportVideo` can dispose a pass still waiting for its path or for
        // the delay.
        disposableApplyFilterVideo =
            downloadRemoteFileUseCase.getPathEditedMediaFile().applyScheduler()
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribe(
                    {
                        outputPathApplyFilter = it
                        // Without a filter from `exportVideo`, it returns before starting a
                        // composer and without telling the view.
                        val filter = currentFilter ?: return@subscribe
                        // A trim file that fails the validity check ends export with the error
                        // dialog instead of running the composer.
                        if (FileUtils.fileValid(pathFileTrim)) {
                            val gpuMp4Composer = initGPUComposer(pathFileTrim, it, filter)
                            view?.getResolutionVideo()?.let { triple ->
                                val first = triple.first
                                val second = triple.second
                                val third = triple.third
                                // The triple holds the two dimensions and a rotation in degrees.
                                // `scale` is first / second, for example 3840 / 2160 = 1.777.
                                val scale = first / second.toFloat()
                                // Rotation 0/180 keeps the landscape orientation, otherwise width and height swap
                                if (min(first, second) > 1080) {
                                    // Only sources whose shorter side exceeds 1080 are resized.
                                    // For 3840x2160 at rotation 0 the size is (1920, 1080); at 90
                                    // it is (1080, 1920). Smaller sources keep the composer's
                                    // default size.
                                    if (third != 0 && third != 180) {
                                        gpuMp4Composer.size(
                                            1080,
                                            (1080 * scale).toInt()
                                        )
                                    } else {
                                        gpuMp4Composer.size(
                                            (1080 * scale).toInt(),
                                            1080
                                        )
                                    }
                                }
                                // On the retry this overrides any 1080 size with 720. For example,
                                // a scale of 1.777 gives (1280, 720) at rotation 0, or (720, 1280)
                                // at 90 or 270.
                                if (exportHD) {
                                    if (third != 0 && third != 180) {
                                        gpuMp4Composer
                                            .size(
                                                720,
                                                (720 * scale).toInt()
                                            )
                                    } else {
                                        gpuMp4Composer
                                            .size(
                                                (720 * scale).toInt(),
                                                720
                                            )
                                    }
                                }
                            }
                            // The full effect group is set after sizing; the composer's progress
                            // and result go to `composerListener`.
                            gpuMp4Composer
                                .filter(glFilterGroupGroup)
                                .listener(composerListener)
                                .start()
                            // Kept so that cancel can reach the running composer.
                            viewGPUMp4Composer = gpuMp4Composer
                        } else {
                            view?.exportVideoCompleted()
                            view?.showDialogExportError()
                        }
                    },
                    { ApplyFilterErrorLogger(it) }
                )
    }

    /**
     * A local source always goes back to the previous screen. Otherwise the Wi-Fi state decides
     * between the previous screen and home.
     */
    override fun clickBackScreen() {
        if (isOriginLocalVideo) {
            view?.backToPreviousScreen()
        } else {
            checkWifiConnectedUseCase.request()
                .applyScheduler()
                .subscribe(
                    { isConnect ->
                        if (isConnect) {
                            view?.backToPreviousScreen()
                        } else {
                            view?.backToHomeScreen()
                        }
                    },
                    { ClickBackErrorLogger(it) }
                ).addToCompositeDisposable()
        }
    }

    /**
     * A local video only sets the flag. For any other video the callback runs and the flag stays
     * unchanged.
     */
    override fun changeToLocalVideo(videoModel: VideoModel, cb: () -> Unit) {
        if (videoModel.local) {
            isOriginLocalVideo = true
        } else {
            cb.invoke()
        }
    }

    override fun onOpenVideoFailed() {
        view?.showOpenVideoFailedDialog { view?.backToPreviousScreen() }
    }

    /**
     * Registers a focus-loss callback that pauses playback, then starts playing.
     */
    override fun clickPlayVideo() {
        gainFocusAudioUseCase.request {
            view?.pauseVideo()
        }
        view?.playVideo()
    }

    /**
     * Called once the filtered file is written, because only that file is kept.
     */
    private fun deleteTrimFile() {
        outputPathTrim?.let { FileUtils.deleteFile(it) }
    }

    /**
     * Full intensity frame overlay stored under FRAME. Only the group is rebuilt here, and the
     * view is not asked to refresh the preview.
     */
    override fun applyFrame(bitmap: Bitmap) {
        frameFilter = GlBlendFilter(bitmap)
        frameFilter?.setIntensity(1f)
        filters[ControlEffectType.FRAME] = frameFilter
        initGlFilterGroup()
    }

    /**
     * `alpha` becomes the blend intensity of the color frame. As with `applyFrame`, only the group
     * is rebuilt.
     */
    override fun applyColorFrame(bitmap: Bitmap, alpha: Float) {
        colorFrameFilter = GlBlendFilter(bitmap)
        colorFrameFilter?.setIntensity(alpha)
        filters[ControlEffectType.FRAME_COLOR] = colorFrameFilter
        initGlFilterGroup()
    }

    /**
     * Drops both frame overlays if they are present, then rebuilds the group and refreshes the
     * preview. Also used after a second export failure.
     */
    override fun removeFrameFilters() {
        if (filters.containsKey(ControlEffectType.FRAME)) {
            filters.remove(ControlEffectType.FRAME)
        }
        if (filters.containsKey(ControlEffectType.FRAME_COLOR)) {
            filters.remove(ControlEffectType.FRAME_COLOR)
        }
        applyFiltersToPreview()
    }

    /**
     * Every preview refresh rebuilds the group first, so the view always renders the current
     * contents of `filters`.
     */
    private fun applyFiltersToPreview() {
        initGlFilterGroup()
        view?.applyEffectToPreview()
    }

    /**
     * Saves the confirmed color tone together with `configData.clone()` rather than the instance
     * passed in. A null argument clears the saved choice.
     */
    override fun clickColoToneEffect(appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>?) {
        currentAppliedColorEffects = appliedColorEffects?.let { (colorToneEffect, configData) ->
            colorToneEffect to configData.clone()
        }
    }

    /**
     * Parses the effect's format into filter entries. One entry builds a single filter, and
     * several build a group through `glFilterManager`. The old color-tone filters are removed in
     * every case, and the new ones are added only if any were built.
     */
    override fun didSelectColorToneEffect(
        colorToneEffect: ColorToneEffect,
        appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>?
    ) {
        // `getListFilter` uses `effectsFormat!!`, so an effect without a format throws here.
        val listFilter = getListFilter(colorToneEffect)
        val listFilterMode = mutableListOf<Pair<FilterMode, GlFilter>>()
        val callBackFilterImage = ColorToneLoadImageCallback(colorToneEffect)
        when {
            // For a single entry, the filter's mode comes from that entry's type, with a null type
            // treated as NONE.
            listFilter.size == 1 -> {
                val filter = glFilterManager.createFilterSupport(
                    colorToneEffect.effectsFormat!!.buildEffectsFormat(),
                    callBackFilterImage
                )
                filter?.let { glFilter ->
                    val typeFilter = listFilter[0].first ?: FilterType.NONE
                    listFilterMode.add(
                        Pair(glFilterManager.getModeFilter(typeFilter), glFilter)
                    )
                }
            }
            // An empty result from `createFilterGroup` leaves nothing to add, and the effect ends
            // up removed.
            listFilter.size > 1 -> {
                val listMode =
                    glFilterManager.createFilterGroup(listFilter, callBackFilterImage)
                if (listMode.isNotEmpty()) {
                    listFilterMode += listMode
                }
            }
            else -> Unit
        }
        // Runs before adding, so switching from one tone to another never leaves filters of the
        // old tone in the map.
        removeFilterColorTone()
        // When nothing was built, the old tone is gone from `filters` but the preview is not
        // rebuilt here.
        if (listFilterMode.size > 0) {
            listFilterMode.forEach {
                addFilterToListFilter(it.first, it.second)
            }
            // Passing true makes multi-filter tones start from each format entry's first adjust
            // value rather than the saved percentage.
            applyColorToneEffectToVideo(colorToneEffect, appliedColorEffects, true)
            applyFiltersToPreview()
        }
    }

    /**
     * Maps a filter mode to its `filters` key. A mode not listed is dropped without being added.
     */
    private fun addFilterToListFilter(mode: FilterMode, glFilter: GlFilter) {
        when (mode) {
            FilterMode.BRIGHTNESS_COLOR_TONE -> {
                filters[ControlEffectType.BRIGHTNESS_COLOR_TONE] = glFilter
            }
            FilterMode.COLOR_INVERT_COLOR_TONE -> {
                filters[ControlEffectType.COLOR_INVERT_COLOR_TONE] = glFilter

            }
            FilterMode.CONTRAST_COLOR_TONE -> {
                filters[ControlEffectType.CONTRAST_COLOR_TONE] = glFilter
            }
            FilterMode.HUE_COLOR_TONE -> {
                filters[ControlEffectType.HUE_COLOR_TONE] = glFilter
            }
            FilterMode.RGB_COLOR_TONE -> {
                filters[ControlEffectType.RGB_COLOR_TONE] = glFilter

            }
            FilterMode.SATURATION_COLOR_TONE -> {
                filters[ControlEffectType.SATURATION_COLOR_TONE] = glFilter
            }
            FilterMode.BLEND_COLOR_TONE -> {
                filters[ControlEffectType.BLEND_COLOR_TONE] = glFilter
            }
            FilterMode.SKETCH_CRAYOLA_COLOR_TONE -> {
                filters[ControlEffectType.SKETCH_CRAYOLA_COLOR_TONE] = glFilter
            }
            FilterMode.SKETCH_NORMAL_COLOR_TONE -> {
                filters[ControlEffectType.SKETCH_NORMAL_COLOR_TONE] = glFilter
            }
            else -> Unit
        }
    }

    /**
     * Clears every color-tone key, leaving the basic effects and frames alone.
     */
    private fun removeFilterColorTone() {
        filters.remove(ControlEffectType.BLEND_COLOR_TONE)
        filters.remove(ControlEffectType.SKETCH_NORMAL_COLOR_TONE)
        filters.remove(ControlEffectType.SKETCH_CRAYOLA_COLOR_TONE)
        filters.remove(ControlEffectType.BRIGHTNESS_COLOR_TONE)
        filters.remove(ControlEffectType.COLOR_INVERT_COLOR_TONE)
        filters.remove(ControlEffectType.CONTRAST_COLOR_TONE)
        filters.remove(ControlEffectType.HUE_COLOR_TONE)
        filters.remove(ControlEffectType.RGB_COLOR_TONE)
        filters.remove(ControlEffectType.SATURATION_COLOR_TONE)
    }

    /**
     * For each parsed entry it finds the matching filter in `filters` and sets its strength from a
     * percent. When no percent is found, blend, sketch, invert and hue use 0, while brightness,
     * contrast, saturation and RGB use 50.
     */
    override fun applyColorToneEffectToVideo(
        colorEffect: ColorToneEffect,
        appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>?,
        setDefaultValue: Boolean
    ) {
        val listFilter = getListFilter(colorEffect)
        listFilter.forEachIndexed { index, pair ->
            val percent = when {
                // A multi-filter tone with defaults takes each filter's value from the format
                // entry at the same index, for example the first adjust of entry 1 for the second
                // filter.
                setDefaultValue && listFilter.size > 1 -> {
                    colorEffect.effectsFormat?.get(index)?.adjusts?.firstOrNull()?.toInt()
                }
                // Otherwise the single saved percentage drives every filter of the tone; without
                // saved effects the percent is null and the defaults apply.
                appliedColorEffects != null -> {
                    appliedColorEffects.second.percentage
                }
                else -> null
            }
            // A filter the map does not hold, or an entry whose type does not map, is skipped.
            // Kotlin's `when` takes the first matching `is` branch.
            getGlFilter(pair)?.let {
                when (it) {
                    is GlSketchNormalFilter -> {
                        it.setIntensity(
                            getEffectValue(percent ?: 0, VideoBasicEffect.SKETCH)
                        )
                    }
                    is GlSketchCrayolaFilter -> {
                        it.setIntensity(
                            getEffectValue(percent ?: 0, VideoBasicEffect.SKETCH)
                        )
                    }
                    is GlBrightnessFilter -> {
                        it.setBrightness(
                            getEffectValue(percent ?: 50, VideoBasicEffect.BRIGHTNESS)
                        )
                    }
                    is GlColorInvertFilter -> {
                        it.setIntensity(
                            getEffectValue(percent ?: 0, VideoBasicEffect.INVERT)
                        )
                    }
                    is GlContrastFilter -> {
                        it.setContrast(
                            getEffectValue(percent ?: 50, VideoBasicEffect.CONTRAST)
                        )
                    }
                    is GlHueFilter -> {
                        // Hue goes through `getValueHueAdjust` instead of `getEffectValue`, so its
                        // percent uses that scale.
                        it.setHue(getValueHueAdjust(percent ?: 0))
                    }
                    is GlRGBFilter -> {
                        // RGB ignores the computed percent and reads the three channel percents
                        // from the saved config, defaulting each to 50.
                        it.setRed(
                            getEffectValue(
                                appliedColorEffects?.second?.percentageRed ?: 50,
                                VideoBasicEffect.RGB
                            )
                        )
                        it.setGreen(
                            getEffectValue(
                                appliedColorEffects?.second?.percentageGreen ?: 50,
                                VideoBasicEffect.RGB
                            )
                        )
                        it.setBlue(
                            getEffectValue(
                                appliedColorEffects?.second?.percentageBlue ?: 50,
                                VideoBasicEffect.RGB
                            )
                        )
                    }
                    is GlSaturationFilter -> {
                        it.setSaturation(
                            getEffectValue(percent ?: 50, VideoBasicEffect.SATURATION)
                        )
                    }
                    is GlBlendFilter -> {
                        // Blend strength is scaled with the BLEND range.
                        it.setIntensity(getEffectValue(percent ?: 0, VideoBasicEffect.BLEND))
                    }
                }
            }
        }
    }

    /**
     * Parses the effect's built format string into type and value pairs; `effectsFormat!!` throws
     * if the format is null.
     */
    private fun getListFilter(colorToneEffect: ColorToneEffect) = FilterVideoParsingHelper
        .parseString(colorToneEffect.effectsFormat!!.buildEffectsFormat())

    /**
     * Restores the last confirmed tone after the user discards changes. With no saved tone it just
     * clears the tone filters, and then syncs the view and preview.
     */
    override fun resetColorToneVideo() {
        removeFilterColorTone()
        // Re-selecting applies defaults for multi-filter tones, so the saved percentage is only
        // restored for single-filter tones.
        currentAppliedColorEffects?.let { (colorToneEffect, _) ->
            didSelectColorToneEffect(colorToneEffect, currentAppliedColorEffects)
        }
        view?.updateColorToneEffect(currentAppliedColorEffects)
        applyFiltersToPreview()
    }

    /**
     * Removes the tone filters and tells the view there is no tone, then refreshes the preview.
     */
    override fun removeColorToneVideo() {
        removeFilterColorTone()
        view?.updateColorToneEffect(null)
        applyFiltersToPreview()
    }

    /**
     * Prepares thumbnails for the color-tone list, using the video's first frame as the base. Each
     * tone gets an empty slot and an entry of effect, config and index in `listEffect`, for the
     * thumbnail stack to render.
     */
    override fun setOnClickSelectColorToneView(listEffect: List<EffectBase>) {
        val listBitmap = ArrayList<Bitmap?>()
        stackApplyEffectToThumbImage.setBitmapApplyEffect(view?.getFirstBitmapOfVideo())
        val listConfigDataEffect = ArrayList<Triple<ColorToneEffect, List<ColorToneConfig>?, Int>>()
        listEffect.forEachIndexed { index, effect ->
            if (effect is ColorToneEffect) {
                // The null slots are filled later by the stack; the view shows placeholders until
                // then.
                listBitmap.add(null)
                val configDataEffect = view?.getConfigColorToneEffect(effect.actualPath)
                listConfigDataEffect.add(Triple(effect, configDataEffect, index))
                (listEffect.size - 1).let { lastIndex ->
                    if (index == lastIndex) {
                        // The list is shown only when the last item of `listEffect` is a
                        // `ColorToneEffect`, because the index check sits inside the type check.
                        view?.showEffectColorTone(listBitmap, listEffect)
                    }
                }
            }
        }
        // The adapter is cast to the visibility interface: an adapter that does not implement it
        // throws, while a null one gives null.
        stackApplyEffectToThumbImage.itemVisibleCheck =
            view?.getEffectsAdapter() as StackApplyEffectToThumbImage.IVisibleCheck?
        stackApplyEffectToThumbImage.setListImageApplyEffect(listConfigDataEffect)
        // The listener is set after the list; results go to `ColorToneItemClickHandler`.
        stackApplyEffectToThumbImage.applyEffectToBitmapSuccessListener = ColorToneItemClickHandler(
            listEffect,
            this
        )
    }

    override fun cancelApplyEffectToThumbImage() {
        stackApplyEffectToThumbImage.cancelApplyEffectToBitmap()
    }

    /**
     * If an effect sync is running, the screen waits on it with a loader and goes back if the sync
     * fails. Otherwise the video opens at once. Both ways mark the editing screen as open first.
     */
    override fun checkSynchronizeStatus(arguments: Bundle?) {
        DebugLog.d("Sync effect check syncing")
        if (!synchronizeEffectsManager.isSynchronizeTaskDisposed() &&
            synchronizeEffectsManager.isSyncing
        ) {
            view?.showLoading(true)
            synchronizeEffectsManager
                .subscribeSyncEffectComplete()
                .applyScheduler()
                .subscribe(
                    {
                        synchronizeEffectsManager.isOnEditingScreen = true
                        onEditVideoReady(arguments)
                    },
                    {
                        view?.backToPreviousScreen()
                    }
                )
                .addToCompositeDisposable()
        } else {
            synchronizeEffectsManager.isOnEditingScreen = true
            onEditVideoReady(arguments)
        }
    }

    /**
     * Hides the loader and hands the screen arguments to the view to load the video.
     */
    private fun onEditVideoReady(arguments: Bundle?) {
        DebugLog.d("Sync effect video edit ready")
        view?.showLoading(false)
        view?.applyVideo(arguments)
    }

    /**
     * Asks the sync manager to resume syncing after editing, with 0 and the current region code.
     */
    fun restartSynchronizeIfNeeded() {
        synchronizeEffectsManager.restartSyncWhenExitEditing(
            localEffectsUseCase,
            0,
            getCurrentRegionUseCase.getCurrentRegion().code
        )
    }

    /**
     * Clears the flag that the check on entry set to true.
     */
    fun onScreenClosed() {
        synchronizeEffectsManager.isOnEditingScreen = false
    }

    /**
     * Null-safe helper that adds a job to the presenter's `disposables`. The trim and filter jobs
     * are instead kept in fields and disposed by `cancelExportVideo`.
     */
    fun Disposable?.addToCompositeDisposable() {
        this?.addToCompositeDisposable(disposables)
    }

    /**
     * Renders one tone thumbnail at `position`, using the config the view returns for the effect's
     * path.
     */
    override fun applyEffectToThumbImage(colorToneEffect: ColorToneEffect, position: Int) {
        val configDataEffect = view?.getConfigColorToneEffect(colorToneEffect.actualPath)
        stackApplyEffectToThumbImage.applyEffectToImage(colorToneEffect, configDataEffect, position)
    }

    /**
     * Converts a parsed filter type into its `filters` key. Unlisted types give NONE, which
     * `getGlFilter` treats as no filter.
     */
    private fun FilterType.getModeFilter(): ControlEffectType {
        return when (this) {
            FilterType.BRIGHTNESS -> ControlEffectType.BRIGHTNESS_COLOR_TONE
            FilterType.COLOR_INVERT -> ControlEffectType.COLOR_INVERT_COLOR_TONE
            FilterType.CONTRAST -> ControlEffectType.CONTRAST_COLOR_TONE
            FilterType.HUE -> ControlEffectType.HUE_COLOR_TONE
            FilterType.RGB -> ControlEffectType.RGB_COLOR_TONE
            FilterType.SATURATION -> ControlEffectType.SATURATION_COLOR_TONE
            FilterType.BLEND -> ControlEffectType.BLEND_COLOR_TONE
            FilterType.SKETCH_CRAYOLA -> ControlEffectType.SKETCH_CRAYOLA_COLOR_TONE
            FilterType.SKETCH_NORMAL -> ControlEffectType.SKETCH_NORMAL_COLOR_TONE
            else -> ControlEffectType.NONE
        }
    }

    /**
     * Looks up the live filter for a parsed entry. A null type returns null at once, and the value
     * string of the pair is not used.
     */
    private fun getGlFilter(filterMode: Pair<FilterType?, String?>): GlFilter? {
        val (type, _) = filterMode
        return when (type?.getModeFilter() ?: return null) {
            ControlEffectType.BRIGHTNESS_COLOR_TONE -> {
                filters[ControlEffectType.BRIGHTNESS_COLOR_TONE]
            }
            ControlEffectType.COLOR_INVERT_COLOR_TONE -> {
                filters[ControlEffectType.COLOR_INVERT_COLOR_TONE]
            }
            ControlEffectType.CONTRAST_COLOR_TONE -> {
                filters[ControlEffectType.CONTRAST_COLOR_TONE]
            }
            ControlEffectType.HUE_COLOR_TONE -> {
                filters[ControlEffectType.HUE_COLOR_TONE]
            }
            ControlEffectType.RGB_COLOR_TONE -> {
                filters[ControlEffectType.RGB_COLOR_TONE]
            }
            ControlEffectType.SATURATION_COLOR_TONE -> {
                filters[ControlEffectType.SATURATION_COLOR_TONE]
            }
            ControlEffectType.BLEND_COLOR_TONE -> {
                filters[ControlEffectType.BLEND_COLOR_TONE]
            }
            ControlEffectType.SKETCH_CRAYOLA_COLOR_TONE -> {
                filters[ControlEffectType.SKETCH_CRAYOLA_COLOR_TONE]
            }
            ControlEffectType.SKETCH_NORMAL_COLOR_TONE -> {
                filters[ControlEffectType.SKETCH_NORMAL_COLOR_TONE]
            }
            else -> null
        }
    }

    /**
     * Checks the source path on every call, so a file deleted while the screen is open is
     * detected.
     */
    override fun checkExistCurrentVideo(): Boolean = FileUtils.fileExist(videoModel.path)

    /**
     * Emits true only when a camera device is connected and Wi-Fi is connected.
     * `distinctUntilChanged` means `cb` runs on changes only, on the main thread.
     */
    override fun isConnectedDevice(cb: (isConnected: Boolean) -> Unit) {
        cameraDevicesManager.subscribeCheckingCameraDevice()
            .map { !it.isDisconnected() && cameraDevicesManager.isWIFIConnected() }
            .distinctUntilChanged()
            .toMainThread()
            .subscribe(cb)
            .addToCompositeDisposable()
    }

    /**
     * The editing flag is cleared before the sync restart is requested.
     */
    override fun onDestroy() {
        onScreenClosed()
        restartSynchronizeIfNeeded()
    }

    companion object {
        /**
         * The slider midpoint used when an effect has no stored percent.
         */
        private const val PERCENT_DEFAULT = 50
    }
}
