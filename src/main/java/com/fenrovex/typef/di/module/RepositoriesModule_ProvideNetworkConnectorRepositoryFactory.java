/*
 * Supplies an INetworkConnectorRepository by passing an Android Context from the injected provider
 * to RepositoriesModule's provideNetworkConnectorRepository, with the result checked for null.
 */
package com.fenrovex.typef.di.module;

import android.content.Context;

import com.fenrovex.typef.repositories.connector.network.INetworkConnectorRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideNetworkConnectorRepositoryFactory implements Factory<INetworkConnectorRepository> {
  private final RepositoriesModule module;

  // Holds the Context provider unresolved until get(); the factory itself never touches the
  // Context.
  private final Provider<Context> contextProvider;

  public RepositoriesModule_ProvideNetworkConnectorRepositoryFactory(RepositoriesModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public INetworkConnectorRepository get() {
    // Each call repeats the Context lookup and the module call, so this factory caches nothing.
    return provideNetworkConnectorRepository(module, contextProvider.get());
  }

  public static RepositoriesModule_ProvideNetworkConnectorRepositoryFactory create(
      RepositoriesModule module, Provider<Context> contextProvider) {
    return new RepositoriesModule_ProvideNetworkConnectorRepositoryFactory(module, contextProvider);
  }

  public static INetworkConnectorRepository provideNetworkConnectorRepository(
      RepositoriesModule instance, Context context) {
    // The module's result passes through unchanged unless it is null, in which case
    // NullPointerException is thrown.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkConnectorRepository(context));
  }
}
