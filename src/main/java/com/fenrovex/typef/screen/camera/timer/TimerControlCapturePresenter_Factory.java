/*
 * Builds TimerControlCapturePresenter objects for Dagger: get() pulls a
 * CameraRemoteShootingUseCase from its provider and hands it to newInstance, which calls the
 * presenter's constructor.
 */
package com.fenrovex.typef.screen.camera.timer;

import com.fenrovex.typef.repositories.cameraaction.usecase.CameraRemoteShootingUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TimerControlCapturePresenter_Factory implements Factory<TimerControlCapturePresenter> {
  private final Provider<CameraRemoteShootingUseCase> remoteShootingUCProvider;

  public TimerControlCapturePresenter_Factory(
      Provider<CameraRemoteShootingUseCase> remoteShootingUCProvider) {
    this.remoteShootingUCProvider = remoteShootingUCProvider;
  }

  @Override
  public TimerControlCapturePresenter get() {
    // The use case is fetched at each get(), not when the factory is built, so the provider is
    // only resolved when a presenter is needed.
    return newInstance(remoteShootingUCProvider.get());
  }

  public static TimerControlCapturePresenter_Factory create(
      Provider<CameraRemoteShootingUseCase> remoteShootingUCProvider) {
    return new TimerControlCapturePresenter_Factory(remoteShootingUCProvider);
  }

  // Static so a caller that already holds a use case can build a presenter without a Provider.
  public static TimerControlCapturePresenter newInstance(
      CameraRemoteShootingUseCase remoteShootingUC) {
    return new TimerControlCapturePresenter(remoteShootingUC);
  }
}
