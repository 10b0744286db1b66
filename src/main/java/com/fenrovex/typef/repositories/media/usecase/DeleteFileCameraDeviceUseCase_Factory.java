/*
 * Builds DeleteFileCameraDeviceUseCase objects for Dagger around the ICameraDeviceMediaRepository
 * that the held provider returns.
 */
package com.fenrovex.typef.repositories.media.usecase;

import com.fenrovex.typef.repositories.media.ICameraDeviceMediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeleteFileCameraDeviceUseCase_Factory implements Factory<DeleteFileCameraDeviceUseCase> {
  private final Provider<ICameraDeviceMediaRepository> repoProvider;

  public DeleteFileCameraDeviceUseCase_Factory(
      Provider<ICameraDeviceMediaRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public DeleteFileCameraDeviceUseCase get() {
    // The repository is requested through the interface type, so the use case does not depend on
    // which concrete repository the provider resolves to. Each call constructs a new use case.
    return newInstance(repoProvider.get());
  }

  public static DeleteFileCameraDeviceUseCase_Factory create(
      Provider<ICameraDeviceMediaRepository> repoProvider) {
    return new DeleteFileCameraDeviceUseCase_Factory(repoProvider);
  }

  public static DeleteFileCameraDeviceUseCase newInstance(
      final ICameraDeviceMediaRepository repo) {
    return new DeleteFileCameraDeviceUseCase(repo);
  }
}
