/*
 * Provides the NetworkingService by passing a Retrofit instance from its provider to
 * NetworkModule's provideNetworkService and refusing a null result.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.networking.NetworkingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideNetworkServiceFactory implements Factory<NetworkingService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideNetworkServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NetworkingService get() {
    // Fetches Retrofit on each call, so whether the service wraps one shared Retrofit depends on
    // how that provider is scoped.
    return provideNetworkService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideNetworkServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideNetworkServiceFactory(module, retrofitProvider);
  }

  public static NetworkingService provideNetworkService(NetworkModule instance, Retrofit retrofit) {
    // Throws NullPointerException if the module returns null, so injected classes can rely on a
    // non-null service.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkService(retrofit));
  }
}
