/*
 * Creates ConfigPresenter objects from three use-case providers held as final fields. get()
 * resolves the video resolution, photo resolution and camera status use cases, then newInstance
 * passes them to the constructor in that order. The public constructor and create only store the
 * providers and resolve nothing.
 */
package com.fenrovex.typef.screen.config;

import com.fenrovex.typef.repositories.settings.usecase.CameraStatusUseCase;
import com.fenrovex.typef.repositories.settings.usecase.PhotoResolutionUseCase;
import com.fenrovex.typef.repositories.settings.usecase.VideoResolutionUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigPresenter_Factory implements Factory<ConfigPresenter> {
  private final Provider<VideoResolutionUseCase> videoResolutionUCProvider;

  private final Provider<PhotoResolutionUseCase> photoResolutionUCProvider;

  private final Provider<CameraStatusUseCase> settingCameraStatusUCProvider;

  public ConfigPresenter_Factory(Provider<VideoResolutionUseCase> videoResolutionUCProvider,
      Provider<PhotoResolutionUseCase> photoResolutionUCProvider,
      Provider<CameraStatusUseCase> settingCameraStatusUCProvider) {
    this.videoResolutionUCProvider = videoResolutionUCProvider;
    this.photoResolutionUCProvider = photoResolutionUCProvider;
    this.settingCameraStatusUCProvider = settingCameraStatusUCProvider;
  }

  @Override
  public ConfigPresenter get() {
    // Provider order here must match the constructor's parameter order; because the three types
    // differ, a swap fails to compile rather than miswiring silently.
    return newInstance(videoResolutionUCProvider.get(), photoResolutionUCProvider.get(), settingCameraStatusUCProvider.get());
  }

  public static ConfigPresenter_Factory create(
      Provider<VideoResolutionUseCase> videoResolutionUCProvider,
      Provider<PhotoResolutionUseCase> photoResolutionUCProvider,
      Provider<CameraStatusUseCase> settingCameraStatusUCProvider) {
    return new ConfigPresenter_Factory(videoResolutionUCProvider, photoResolutionUCProvider, settingCameraStatusUCProvider);
  }

  // Static so callers holding ready use cases can build a presenter without wrapping each one in a
  // Provider.
  public static ConfigPresenter newInstance(VideoResolutionUseCase videoResolutionUC,
      PhotoResolutionUseCase photoResolutionUC, CameraStatusUseCase settingCameraStatusUC) {
    return new ConfigPresenter(videoResolutionUC, photoResolutionUC, settingCameraStatusUC);
  }
}
