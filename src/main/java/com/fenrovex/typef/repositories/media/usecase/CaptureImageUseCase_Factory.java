/*
 * Provides CaptureImageUseCase objects to Dagger, each wrapping the ILocalMediaRepository supplied
 * by the held provider.
 */
package com.fenrovex.typef.repositories.media.usecase;

import com.fenrovex.typef.repositories.media.ILocalMediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CaptureImageUseCase_Factory implements Factory<CaptureImageUseCase> {
  private final Provider<ILocalMediaRepository> repoProvider;

  public CaptureImageUseCase_Factory(Provider<ILocalMediaRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public CaptureImageUseCase get() {
    // Binds against the ILocalMediaRepository interface, so the implementation the use case
    // receives depends entirely on the provider given to create or the constructor.
    return newInstance(repoProvider.get());
  }

  public static CaptureImageUseCase_Factory create(Provider<ILocalMediaRepository> repoProvider) {
    return new CaptureImageUseCase_Factory(repoProvider);
  }

  public static CaptureImageUseCase newInstance(final ILocalMediaRepository repo) {
    return new CaptureImageUseCase(repo);
  }
}
