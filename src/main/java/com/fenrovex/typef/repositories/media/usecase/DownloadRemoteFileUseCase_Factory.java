/*
 * Builds DownloadRemoteFileUseCase objects for Dagger from a camera devices manager, a
 * SetCLNTInfoUseCase and a CancelDownloadRemoteFileUseCase, the last of which
 * CancelDownloadRemoteFileUseCase_Factory can supply. The providers are stored at construction and
 * resolved only inside get(), which forwards the three results to newInstance.
 */
package com.fenrovex.typef.repositories.media.usecase;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadRemoteFileUseCase_Factory implements Factory<DownloadRemoteFileUseCase> {
  private final Provider<CameraDevicesManager> managerProvider;

  private final Provider<SetCLNTInfoUseCase> setClientInfoUCProvider;

  /**
   * Held as a provider, so the cancel use case is resolved only when a download use case is
   * actually built.
   */
  private final Provider<CancelDownloadRemoteFileUseCase> cancelDownloadRemoteFileUseCaseProvider;

  public DownloadRemoteFileUseCase_Factory(Provider<CameraDevicesManager> managerProvider,
      Provider<SetCLNTInfoUseCase> setClientInfoUCProvider,
      Provider<CancelDownloadRemoteFileUseCase> cancelDownloadRemoteFileUseCaseProvider) {
    this.managerProvider = managerProvider;
    this.setClientInfoUCProvider = setClientInfoUCProvider;
    this.cancelDownloadRemoteFileUseCaseProvider = cancelDownloadRemoteFileUseCaseProvider;
  }

  @Override
  public DownloadRemoteFileUseCase get() {
    // Arguments are evaluated left to right: manager, then client info, then the cancel use case.
    return newInstance(managerProvider.get(), setClientInfoUCProvider.get(), cancelDownloadRemoteFileUseCaseProvider.get());
  }

  public static DownloadRemoteFileUseCase_Factory create(
      Provider<CameraDevicesManager> managerProvider,
      Provider<SetCLNTInfoUseCase> setClientInfoUCProvider,
      Provider<CancelDownloadRemoteFileUseCase> cancelDownloadRemoteFileUseCaseProvider) {
    return new DownloadRemoteFileUseCase_Factory(managerProvider, setClientInfoUCProvider, cancelDownloadRemoteFileUseCaseProvider);
  }

  /**
   * Construction path for callers that already hold all three dependencies.
   */
  public static DownloadRemoteFileUseCase newInstance(final CameraDevicesManager manager,
      final SetCLNTInfoUseCase setClientInfoUC,
      final CancelDownloadRemoteFileUseCase cancelDownloadRemoteFileUseCase) {
    return new DownloadRemoteFileUseCase(manager, setClientInfoUC, cancelDownloadRemoteFileUseCase);
  }
}
