/*
 * Produces CheckExistLocalStorageUseCase objects for Dagger by handing the local media repository
 * from its provider to the use case constructor.
 */
package com.fenrovex.typef.repositories.media.usecase;

import com.fenrovex.typef.repositories.media.ILocalMediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckExistLocalStorageUseCase_Factory implements Factory<CheckExistLocalStorageUseCase> {
  private final Provider<ILocalMediaRepository> localMediaRepositoryProvider;

  public CheckExistLocalStorageUseCase_Factory(
      Provider<ILocalMediaRepository> localMediaRepositoryProvider) {
    this.localMediaRepositoryProvider = localMediaRepositoryProvider;
  }

  @Override
  public CheckExistLocalStorageUseCase get() {
    // A new use case is built per call, so two calls yield distinct objects even if the provider
    // returns the same repository.
    return newInstance(localMediaRepositoryProvider.get());
  }

  public static CheckExistLocalStorageUseCase_Factory create(
      Provider<ILocalMediaRepository> localMediaRepositoryProvider) {
    return new CheckExistLocalStorageUseCase_Factory(localMediaRepositoryProvider);
  }

  /**
   * Lets callers or tests construct the use case without any provider.
   */
  public static CheckExistLocalStorageUseCase newInstance(
      final ILocalMediaRepository localMediaRepository) {
    return new CheckExistLocalStorageUseCase(localMediaRepository);
  }
}
