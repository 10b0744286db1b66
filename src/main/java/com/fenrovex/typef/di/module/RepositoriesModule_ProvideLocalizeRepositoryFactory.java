/*
 * Supplies an ILocalizationRepository from three dependencies: a NetworkingService, an Android
 * Context and a location helper. get() resolves the three providers and passes their values to
 * RepositoriesModule's provideLocalizeRepository, whose non-null result it returns.
 */
package com.fenrovex.typef.di.module;

import android.content.Context;

import com.fenrovex.typef.common.utils.ICanonLocationHelper;
import com.fenrovex.typef.networking.NetworkingService;
import com.fenrovex.typef.repositories.localization.ILocalizationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideLocalizeRepositoryFactory implements Factory<ILocalizationRepository> {
  private final RepositoriesModule module;

  private final Provider<NetworkingService> networkingServiceProvider;

  // The Context comes from whatever binding supplies it; this factory passes it on unchanged and
  // does not inspect which kind of Context it is.
  private final Provider<Context> contextProvider;

  private final Provider<ICanonLocationHelper> locationHelperProvider;

  public RepositoriesModule_ProvideLocalizeRepositoryFactory(RepositoriesModule module,
      Provider<NetworkingService> networkingServiceProvider, Provider<Context> contextProvider,
      Provider<ICanonLocationHelper> locationHelperProvider) {
    this.module = module;
    this.networkingServiceProvider = networkingServiceProvider;
    this.contextProvider = contextProvider;
    this.locationHelperProvider = locationHelperProvider;
  }

  @Override
  public ILocalizationRepository get() {
    // Lookups run networking service, context, location helper, matching the parameter order of
    // provideLocalizeRepository; all three repeat on each call.
    return provideLocalizeRepository(module, networkingServiceProvider.get(), contextProvider.get(), locationHelperProvider.get());
  }

  public static RepositoriesModule_ProvideLocalizeRepositoryFactory create(
      RepositoriesModule module, Provider<NetworkingService> networkingServiceProvider,
      Provider<Context> contextProvider, Provider<ICanonLocationHelper> locationHelperProvider) {
    return new RepositoriesModule_ProvideLocalizeRepositoryFactory(module, networkingServiceProvider, contextProvider, locationHelperProvider);
  }

  public static ILocalizationRepository provideLocalizeRepository(RepositoriesModule instance,
      NetworkingService networkingService, Context context,
      ICanonLocationHelper locationHelper) {
    // A null from the module method is turned into NullPointerException, so the repository can be
    // injected without null checks.
    return Preconditions.checkNotNullFromProvides(instance.provideLocalizeRepository(networkingService, context, locationHelper));
  }
}
