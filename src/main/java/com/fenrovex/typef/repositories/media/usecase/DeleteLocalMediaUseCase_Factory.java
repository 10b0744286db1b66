/*
 * Supplies DeleteLocalMediaUseCase objects, passing the ILocalMediaRepository from the held
 * provider into each new use case.
 */
package com.fenrovex.typef.repositories.media.usecase;

import com.fenrovex.typef.repositories.media.ILocalMediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeleteLocalMediaUseCase_Factory implements Factory<DeleteLocalMediaUseCase> {
  private final Provider<ILocalMediaRepository> repoProvider;

  public DeleteLocalMediaUseCase_Factory(
      Provider<ILocalMediaRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public DeleteLocalMediaUseCase get() {
    // The repository lookup happens per call, so a provider that fails throws here rather than
    // when the factory is created.
    return newInstance(repoProvider.get());
  }

  public static DeleteLocalMediaUseCase_Factory create(
      Provider<ILocalMediaRepository> repoProvider) {
    return new DeleteLocalMediaUseCase_Factory(repoProvider);
  }

  public static DeleteLocalMediaUseCase newInstance(
      final ILocalMediaRepository repo) {
    return new DeleteLocalMediaUseCase(repo);
  }
}
