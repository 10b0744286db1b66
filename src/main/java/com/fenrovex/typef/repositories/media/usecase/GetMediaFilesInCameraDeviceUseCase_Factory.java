/*
 * Builds GetMediaFilesInCameraDeviceUseCase objects around the ICameraDeviceMediaRepository
 * supplied through the held provider. Unlike the canon folder variant, it depends on the
 * camera-device repository interface rather than the local one.
 */
package com.fenrovex.typef.repositories.media.usecase;

import com.fenrovex.typef.repositories.media.ICameraDeviceMediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetMediaFilesInCameraDeviceUseCase_Factory implements Factory<GetMediaFilesInCameraDeviceUseCase> {
  private final Provider<ICameraDeviceMediaRepository> cameraDeviceMediaRepositoryProvider;

  public GetMediaFilesInCameraDeviceUseCase_Factory(
      Provider<ICameraDeviceMediaRepository> cameraDeviceMediaRepositoryProvider) {
    this.cameraDeviceMediaRepositoryProvider = cameraDeviceMediaRepositoryProvider;
  }

  @Override
  public GetMediaFilesInCameraDeviceUseCase get() {
    // Fetches the repository afresh on each call and wraps it in a new use case.
    return newInstance(cameraDeviceMediaRepositoryProvider.get());
  }

  public static GetMediaFilesInCameraDeviceUseCase_Factory create(
      Provider<ICameraDeviceMediaRepository> cameraDeviceMediaRepositoryProvider) {
    return new GetMediaFilesInCameraDeviceUseCase_Factory(cameraDeviceMediaRepositoryProvider);
  }

  /**
   * Accepts the repository by its interface type, so any implementation can be passed in directly,
   * for example in tests.
   */
  public static GetMediaFilesInCameraDeviceUseCase newInstance(
      final ICameraDeviceMediaRepository cameraDeviceMediaRepository) {
    return new GetMediaFilesInCameraDeviceUseCase(cameraDeviceMediaRepository);
  }
}
