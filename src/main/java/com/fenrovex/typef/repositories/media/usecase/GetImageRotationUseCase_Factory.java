/*
 * Supplies GetImageRotationUseCase objects, each wired to the ILocalMediaRepository returned by
 * the held provider.
 */
package com.fenrovex.typef.repositories.media.usecase;

import com.fenrovex.typef.repositories.media.ILocalMediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetImageRotationUseCase_Factory implements Factory<GetImageRotationUseCase> {
  private final Provider<ILocalMediaRepository> repoProvider;

  public GetImageRotationUseCase_Factory(Provider<ILocalMediaRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public GetImageRotationUseCase get() {
    // No caching happens here: every call resolves the repository and constructs a fresh use case,
    // so any sharing must come from the provider's own binding.
    return newInstance(repoProvider.get());
  }

  public static GetImageRotationUseCase_Factory create(
      Provider<ILocalMediaRepository> repoProvider) {
    return new GetImageRotationUseCase_Factory(repoProvider);
  }

  public static GetImageRotationUseCase newInstance(final ILocalMediaRepository repo) {
    return new GetImageRotationUseCase(repo);
  }
}
