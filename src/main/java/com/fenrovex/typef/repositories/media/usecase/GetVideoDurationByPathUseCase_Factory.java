/*
 * Supplies GetVideoDurationByPathUseCase objects for Dagger, passing the ILocalMediaRepository
 * from its provider into each new use case.
 */
package com.fenrovex.typef.repositories.media.usecase;

import com.fenrovex.typef.repositories.media.ILocalMediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetVideoDurationByPathUseCase_Factory implements Factory<GetVideoDurationByPathUseCase> {
  private final Provider<ILocalMediaRepository> localMediaRepositoryProvider;

  public GetVideoDurationByPathUseCase_Factory(
      Provider<ILocalMediaRepository> localMediaRepositoryProvider) {
    this.localMediaRepositoryProvider = localMediaRepositoryProvider;
  }

  @Override
  public GetVideoDurationByPathUseCase get() {
    // Unlike GetDurationVideoUseCase_Factory, no Context is involved: only the repository is
    // resolved per call, and a new use case is returned.
    return newInstance(localMediaRepositoryProvider.get());
  }

  public static GetVideoDurationByPathUseCase_Factory create(
      Provider<ILocalMediaRepository> localMediaRepositoryProvider) {
    return new GetVideoDurationByPathUseCase_Factory(localMediaRepositoryProvider);
  }

  /**
   * Direct construction path; the repository is forwarded unchanged, nulls included.
   */
  public static GetVideoDurationByPathUseCase newInstance(
      final ILocalMediaRepository localMediaRepository) {
    return new GetVideoDurationByPathUseCase(localMediaRepository);
  }
}
