/*
 * Builds ConfigVideoPresenter objects: get() resolves a VideoResolutionUseCase and a
 * CameraStatusUseCase from their providers, and newInstance hands them to the constructor in that
 * order. The factory holds only the two providers, so one factory can produce many presenters.
 */
package com.fenrovex.typef.screen.config.video;

import com.fenrovex.typef.repositories.settings.usecase.CameraStatusUseCase;
import com.fenrovex.typef.repositories.settings.usecase.VideoResolutionUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigVideoPresenter_Factory implements Factory<ConfigVideoPresenter> {
  private final Provider<VideoResolutionUseCase> videoResolutionUseCaseProvider;

  // Same type as the camera status provider in the image and general config factories.
  private final Provider<CameraStatusUseCase> cameraStatusUseCaseProvider;

  public ConfigVideoPresenter_Factory(Provider<VideoResolutionUseCase> videoResolutionUseCaseProvider,
      Provider<CameraStatusUseCase> cameraStatusUseCaseProvider) {
    this.videoResolutionUseCaseProvider = videoResolutionUseCaseProvider;
    this.cameraStatusUseCaseProvider = cameraStatusUseCaseProvider;
  }

  @Override
  public ConfigVideoPresenter get() {
    // Resolution happens per call; nothing is cached in the factory.
    return newInstance(videoResolutionUseCaseProvider.get(), cameraStatusUseCaseProvider.get());
  }

  public static ConfigVideoPresenter_Factory create(
      Provider<VideoResolutionUseCase> videoResolutionUseCaseProvider,
      Provider<CameraStatusUseCase> cameraStatusUseCaseProvider) {
    return new ConfigVideoPresenter_Factory(videoResolutionUseCaseProvider, cameraStatusUseCaseProvider);
  }

  // Usable directly with existing use cases, bypassing the providers.
  public static ConfigVideoPresenter newInstance(VideoResolutionUseCase videoResolutionUseCase,
      CameraStatusUseCase cameraStatusUseCase) {
    return new ConfigVideoPresenter(videoResolutionUseCase, cameraStatusUseCase);
  }
}
