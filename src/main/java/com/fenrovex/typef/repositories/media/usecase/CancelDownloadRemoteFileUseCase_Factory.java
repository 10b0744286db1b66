/*
 * Supplies CancelDownloadRemoteFileUseCase objects built around a CameraDevicesManager.
 * DownloadRemoteFileUseCase_Factory takes a provider of this use case as one of its inputs.
 */
package com.fenrovex.typef.repositories.media.usecase;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CancelDownloadRemoteFileUseCase_Factory implements Factory<CancelDownloadRemoteFileUseCase> {
  private final Provider<CameraDevicesManager> managerProvider;

  public CancelDownloadRemoteFileUseCase_Factory(Provider<CameraDevicesManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public CancelDownloadRemoteFileUseCase get() {
    // The manager is fetched on every get(), not stored, so the provider passed in decides whether
    // the manager is shared or new.
    return newInstance(managerProvider.get());
  }

  public static CancelDownloadRemoteFileUseCase_Factory create(
      Provider<CameraDevicesManager> managerProvider) {
    return new CancelDownloadRemoteFileUseCase_Factory(managerProvider);
  }

  public static CancelDownloadRemoteFileUseCase newInstance(final CameraDevicesManager manager) {
    return new CancelDownloadRemoteFileUseCase(manager);
  }
}
