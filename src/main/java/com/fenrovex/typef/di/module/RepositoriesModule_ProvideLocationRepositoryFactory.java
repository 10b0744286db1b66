/*
 * Supplies an ILocationRepository built by RepositoriesModule's provideLocationRepository from an
 * Android Context obtained through the injected provider, rejecting a null result.
 */
package com.fenrovex.typef.di.module;

import android.content.Context;

import com.fenrovex.typef.repositories.location.ILocationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideLocationRepositoryFactory implements Factory<ILocationRepository> {
  private final RepositoriesModule module;

  private final Provider<Context> contextProvider;

  public RepositoriesModule_ProvideLocationRepositoryFactory(RepositoriesModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ILocationRepository get() {
    // The Context is fetched each time get() runs, and the module method is called again with it.
    return provideLocationRepository(module, contextProvider.get());
  }

  public static RepositoriesModule_ProvideLocationRepositoryFactory create(
      RepositoriesModule module, Provider<Context> contextProvider) {
    // Returns a new factory holding the provider; no Context is requested yet.
    return new RepositoriesModule_ProvideLocationRepositoryFactory(module, contextProvider);
  }

  public static ILocationRepository provideLocationRepository(RepositoriesModule instance,
      Context context) {
    // NullPointerException is thrown if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideLocationRepository(context));
  }
}
