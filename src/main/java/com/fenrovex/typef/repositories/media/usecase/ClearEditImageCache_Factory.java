/*
 * Supplies ClearEditImageCache objects, each given the ILocalMediaRepository resolved from the
 * stored provider at the moment get() runs.
 */
package com.fenrovex.typef.repositories.media.usecase;

import com.fenrovex.typef.repositories.media.ILocalMediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClearEditImageCache_Factory implements Factory<ClearEditImageCache> {
  private final Provider<ILocalMediaRepository> localMediaRepositoryProvider;

  public ClearEditImageCache_Factory(Provider<ILocalMediaRepository> localMediaRepositoryProvider) {
    this.localMediaRepositoryProvider = localMediaRepositoryProvider;
  }

  @Override
  public ClearEditImageCache get() {
    // Delegates to newInstance so the provider path and the direct path share one construction
    // step.
    return newInstance(localMediaRepositoryProvider.get());
  }

  public static ClearEditImageCache_Factory create(
      Provider<ILocalMediaRepository> localMediaRepositoryProvider) {
    return new ClearEditImageCache_Factory(localMediaRepositoryProvider);
  }

  /**
   * Performs no validation; the repository argument reaches the constructor unchanged.
   */
  public static ClearEditImageCache newInstance(final ILocalMediaRepository localMediaRepository) {
    return new ClearEditImageCache(localMediaRepository);
  }
}
