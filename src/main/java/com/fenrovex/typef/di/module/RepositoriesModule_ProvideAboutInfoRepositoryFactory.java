/*
 * Supplies an IAboutInfoRepository built by RepositoriesModule's provideAboutInfoRepository from a
 * location helper taken from the injected provider, with a null check on the result.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.common.utils.ICanonLocationHelper;
import com.fenrovex.typef.repositories.about.IAboutInfoRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideAboutInfoRepositoryFactory implements Factory<IAboutInfoRepository> {
  private final RepositoriesModule module;

  private final Provider<ICanonLocationHelper> locationHelperProvider;

  public RepositoriesModule_ProvideAboutInfoRepositoryFactory(RepositoriesModule module,
      Provider<ICanonLocationHelper> locationHelperProvider) {
    this.module = module;
    this.locationHelperProvider = locationHelperProvider;
  }

  @Override
  public IAboutInfoRepository get() {
    // The helper is resolved only when get() runs, not when the factory is built, and again on
    // every later call.
    return provideAboutInfoRepository(module, locationHelperProvider.get());
  }

  public static RepositoriesModule_ProvideAboutInfoRepositoryFactory create(
      RepositoriesModule module, Provider<ICanonLocationHelper> locationHelperProvider) {
    return new RepositoriesModule_ProvideAboutInfoRepositoryFactory(module, locationHelperProvider);
  }

  public static IAboutInfoRepository provideAboutInfoRepository(RepositoriesModule instance,
      ICanonLocationHelper locationHelper) {
    // Static entry point for callers that already hold the module and helper; a null repository
    // throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAboutInfoRepository(locationHelper));
  }
}
