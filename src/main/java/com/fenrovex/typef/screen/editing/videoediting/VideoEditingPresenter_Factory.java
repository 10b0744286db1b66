/*
 * Builds VideoEditingPresenter instances for Dagger from twelve dependency providers. Five of them
 * share their types with PhotoEditingPresenter_Factory: the Wi-Fi check, effect synchronization,
 * region lookup, local effects and thumbnail effect stacking. The constructor captures the
 * providers once. Each get call resolves all twelve and passes them by position to newInstance,
 * which invokes the presenter constructor. create gives component code a factory wired to the
 * providers, and newInstance builds a presenter from objects already resolved, with no providers
 * involved.
 */
package com.fenrovex.typef.screen.editing.videoediting;

import com.fenrovex.typef.common.effect.colortone.GlFilterManager;
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.connector.wifi.usecase.CheckWifiConnectedUseCase;
import com.fenrovex.typef.repositories.effect.usecase.LocalEffectsUseCase;
import com.fenrovex.typef.repositories.effect.usecase.SynchronizeEffectsManager;
import com.fenrovex.typef.repositories.localization.usecase.GetCurrentRegionUseCase;
import com.fenrovex.typef.repositories.media.usecase.DownloadRemoteFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.GainFocusAudioUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetVideoDurationByPathUseCase;
import com.fenrovex.typef.repositories.media.usecase.ScanMediaUseCase;
import com.fenrovex.typef.repositories.media.usecase.TrimVideoUseCase;
import com.fenrovex.typef.screen.editing.utils.StackApplyEffectToThumbImage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoEditingPresenter_Factory implements Factory<VideoEditingPresenter> {
  /**
   * All twelve fields are final and assigned only in the constructor, so one factory always draws
   * from the same sources. Whether repeated get calls see fresh or shared dependency objects
   * depends on how each provider is bound elsewhere, not on this class.
   */
  private final Provider<TrimVideoUseCase> trimVideoUseCaseProvider;

  private final Provider<ScanMediaUseCase> scanMediaUseCaseProvider;

  private final Provider<DownloadRemoteFileUseCase> downloadRemoteFileUseCaseProvider;

  private final Provider<CheckWifiConnectedUseCase> checkWifiConnectedUseCaseProvider;

  private final Provider<GainFocusAudioUseCase> gainFocusAudioUseCaseProvider;

  private final Provider<GetVideoDurationByPathUseCase> getVideoDurationByPathUseCaseProvider;

  private final Provider<GlFilterManager> glFilterManagerProvider;

  private final Provider<SynchronizeEffectsManager> synchronizeEffectsManagerProvider;

  private final Provider<GetCurrentRegionUseCase> getCurrentRegionUseCaseProvider;

  private final Provider<LocalEffectsUseCase> localEffectsUseCaseProvider;

  /**
   * The thumbnail effect stacker has a Dagger factory of its own that needs a bitmap effect use
   * case, so resolving this provider may build that chain as well.
   */
  private final Provider<StackApplyEffectToThumbImage> stackApplyEffectToThumbImageProvider;

  private final Provider<CameraDevicesManager> cameraDevicesManagerProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory creates no
   * dependency objects. The first real work happens on the first get call.
   */
  public VideoEditingPresenter_Factory(Provider<TrimVideoUseCase> trimVideoUseCaseProvider,
      Provider<ScanMediaUseCase> scanMediaUseCaseProvider,
      Provider<DownloadRemoteFileUseCase> downloadRemoteFileUseCaseProvider,
      Provider<CheckWifiConnectedUseCase> checkWifiConnectedUseCaseProvider,
      Provider<GainFocusAudioUseCase> gainFocusAudioUseCaseProvider,
      Provider<GetVideoDurationByPathUseCase> getVideoDurationByPathUseCaseProvider,
      Provider<GlFilterManager> glFilterManagerProvider,
      Provider<SynchronizeEffectsManager> synchronizeEffectsManagerProvider,
      Provider<GetCurrentRegionUseCase> getCurrentRegionUseCaseProvider,
      Provider<LocalEffectsUseCase> localEffectsUseCaseProvider,
      Provider<StackApplyEffectToThumbImage> stackApplyEffectToThumbImageProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    this.trimVideoUseCaseProvider = trimVideoUseCaseProvider;
    this.scanMediaUseCaseProvider = scanMediaUseCaseProvider;
    this.downloadRemoteFileUseCaseProvider = downloadRemoteFileUseCaseProvider;
    this.checkWifiConnectedUseCaseProvider = checkWifiConnectedUseCaseProvider;
    this.gainFocusAudioUseCaseProvider = gainFocusAudioUseCaseProvider;
    this.getVideoDurationByPathUseCaseProvider = getVideoDurationByPathUseCaseProvider;
    this.glFilterManagerProvider = glFilterManagerProvider;
    this.synchronizeEffectsManagerProvider = synchronizeEffectsManagerProvider;
    this.getCurrentRegionUseCaseProvider = getCurrentRegionUseCaseProvider;
    this.localEffectsUseCaseProvider = localEffectsUseCaseProvider;
    this.stackApplyEffectToThumbImageProvider = stackApplyEffectToThumbImageProvider;
    this.cameraDevicesManagerProvider = cameraDevicesManagerProvider;
  }

  @Override
  public VideoEditingPresenter get() {
    // Every call resolves all twelve providers before the constructor runs. If any provider
    // throws, get throws as well and no presenter is created. A provider that is expensive to
    // resolve costs that much on every call unless its binding caches the result.
    return newInstance(trimVideoUseCaseProvider.get(), scanMediaUseCaseProvider.get(), downloadRemoteFileUseCaseProvider.get(), checkWifiConnectedUseCaseProvider.get(), gainFocusAudioUseCaseProvider.get(), getVideoDurationByPathUseCaseProvider.get(), glFilterManagerProvider.get(), synchronizeEffectsManagerProvider.get(), getCurrentRegionUseCaseProvider.get(), localEffectsUseCaseProvider.get(), stackApplyEffectToThumbImageProvider.get(), cameraDevicesManagerProvider.get());
  }

  /**
   * Static counterpart of the constructor, used by component code to obtain the factory. It adds
   * no checks or caching of its own and forwards the providers in the same order.
   */
  public static VideoEditingPresenter_Factory create(
      Provider<TrimVideoUseCase> trimVideoUseCaseProvider,
      Provider<ScanMediaUseCase> scanMediaUseCaseProvider,
      Provider<DownloadRemoteFileUseCase> downloadRemoteFileUseCaseProvider,
      Provider<CheckWifiConnectedUseCase> checkWifiConnectedUseCaseProvider,
      Provider<GainFocusAudioUseCase> gainFocusAudioUseCaseProvider,
      Provider<GetVideoDurationByPathUseCase> getVideoDurationByPathUseCaseProvider,
      Provider<GlFilterManager> glFilterManagerProvider,
      Provider<SynchronizeEffectsManager> synchronizeEffectsManagerProvider,
      Provider<GetCurrentRegionUseCase> getCurrentRegionUseCaseProvider,
      Provider<LocalEffectsUseCase> localEffectsUseCaseProvider,
      Provider<StackApplyEffectToThumbImage> stackApplyEffectToThumbImageProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    return new VideoEditingPresenter_Factory(trimVideoUseCaseProvider, scanMediaUseCaseProvider, downloadRemoteFileUseCaseProvider, checkWifiConnectedUseCaseProvider, gainFocusAudioUseCaseProvider, getVideoDurationByPathUseCaseProvider, glFilterManagerProvider, synchronizeEffectsManagerProvider, getCurrentRegionUseCaseProvider, localEffectsUseCaseProvider, stackApplyEffectToThumbImageProvider, cameraDevicesManagerProvider);
  }

  /**
   * Passes the resolved dependencies unchanged and without null checks to the presenter
   * constructor. This lets a presenter be built from hand-made objects in place of providers, and
   * the argument order must follow the constructor's parameter order.
   */
  public static VideoEditingPresenter newInstance(TrimVideoUseCase trimVideoUseCase,
      ScanMediaUseCase scanMediaUseCase, DownloadRemoteFileUseCase downloadRemoteFileUseCase,
      CheckWifiConnectedUseCase checkWifiConnectedUseCase,
      GainFocusAudioUseCase gainFocusAudioUseCase,
      GetVideoDurationByPathUseCase getVideoDurationByPathUseCase, GlFilterManager glFilterManager,
      SynchronizeEffectsManager synchronizeEffectsManager,
      GetCurrentRegionUseCase getCurrentRegionUseCase, LocalEffectsUseCase localEffectsUseCase,
      StackApplyEffectToThumbImage stackApplyEffectToThumbImage,
      CameraDevicesManager cameraDevicesManager) {
    return new VideoEditingPresenter(trimVideoUseCase, scanMediaUseCase, downloadRemoteFileUseCase, checkWifiConnectedUseCase, gainFocusAudioUseCase, getVideoDurationByPathUseCase, glFilterManager, synchronizeEffectsManager, getCurrentRegionUseCase, localEffectsUseCase, stackApplyEffectToThumbImage, cameraDevicesManager);
  }
}
