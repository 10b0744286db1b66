/*
 * Supplies ConfigImagePresenter instances from two providers, a photo resolution use case and a
 * camera status use case. get() resolves both and newInstance passes them, photo resolution first,
 * to the presenter constructor; create only wraps the providers.
 */
package com.fenrovex.typef.screen.config.image;

import com.fenrovex.typef.repositories.settings.usecase.CameraStatusUseCase;
import com.fenrovex.typef.repositories.settings.usecase.PhotoResolutionUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigImagePresenter_Factory implements Factory<ConfigImagePresenter> {
  private final Provider<PhotoResolutionUseCase> photoResolutionUseCaseProvider;

  // Typed with the same CameraStatusUseCase as the video and general config factories, so all
  // three presenters get whatever the graph binds for that type.
  private final Provider<CameraStatusUseCase> settingCameraStatusUCProvider;

  public ConfigImagePresenter_Factory(
      Provider<PhotoResolutionUseCase> photoResolutionUseCaseProvider,
      Provider<CameraStatusUseCase> settingCameraStatusUCProvider) {
    this.photoResolutionUseCaseProvider = photoResolutionUseCaseProvider;
    this.settingCameraStatusUCProvider = settingCameraStatusUCProvider;
  }

  @Override
  public ConfigImagePresenter get() {
    // Both use cases are fetched from their providers at each get(), not cached here.
    return newInstance(photoResolutionUseCaseProvider.get(), settingCameraStatusUCProvider.get());
  }

  public static ConfigImagePresenter_Factory create(
      Provider<PhotoResolutionUseCase> photoResolutionUseCaseProvider,
      Provider<CameraStatusUseCase> settingCameraStatusUCProvider) {
    return new ConfigImagePresenter_Factory(photoResolutionUseCaseProvider, settingCameraStatusUCProvider);
  }

  public static ConfigImagePresenter newInstance(
      PhotoResolutionUseCase photoResolutionUseCase, CameraStatusUseCase settingCameraStatusUC) {
    return new ConfigImagePresenter(photoResolutionUseCase, settingCameraStatusUC);
  }
}
