/*
 * Produces GetDurationVideoUseCase objects for Dagger from two inputs, an
 * ICameraDeviceMediaRepository and an Android Context. Both come from providers held in fields and
 * are resolved together inside get().
 */
package com.fenrovex.typef.repositories.media.usecase;

import android.content.Context;

import com.fenrovex.typef.repositories.media.ICameraDeviceMediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetDurationVideoUseCase_Factory implements Factory<GetDurationVideoUseCase> {
  private final Provider<ICameraDeviceMediaRepository> cameraDeviceMediaRepositoryProvider;

  private final Provider<Context> contextProvider;

  public GetDurationVideoUseCase_Factory(
      Provider<ICameraDeviceMediaRepository> cameraDeviceMediaRepositoryProvider,
      Provider<Context> contextProvider) {
    this.cameraDeviceMediaRepositoryProvider = cameraDeviceMediaRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public GetDurationVideoUseCase get() {
    // The repository is resolved before the context, matching the constructor's parameter order,
    // and each call yields a new use case.
    return newInstance(cameraDeviceMediaRepositoryProvider.get(), contextProvider.get());
  }

  public static GetDurationVideoUseCase_Factory create(
      Provider<ICameraDeviceMediaRepository> cameraDeviceMediaRepositoryProvider,
      Provider<Context> contextProvider) {
    return new GetDurationVideoUseCase_Factory(cameraDeviceMediaRepositoryProvider, contextProvider);
  }

  /**
   * Direct construction path. The parameter order is repository first, then context, and must stay
   * aligned with get().
   */
  public static GetDurationVideoUseCase newInstance(
      final ICameraDeviceMediaRepository cameraDeviceMediaRepository, final Context context) {
    return new GetDurationVideoUseCase(cameraDeviceMediaRepository, context);
  }
}
