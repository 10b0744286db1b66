/*
 * Supplies Retrofit by resolving the base URL string and the OkHttpClient from their providers and
 * passing both to NetworkModule.provideRetrofit. The client comes from the same graph, so its
 * settings carry over to every Retrofit built here.
 */
package com.fenrovex.typef.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Retrofit on the base URL and the shared client.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  // Resolved on every get(), so a provider that returns a different string will change the base
  // URL of the next Retrofit built.
  private final Provider<String> baseURLProvider;

  private final Provider<OkHttpClient> clientProvider;

  public NetworkModule_ProvideRetrofitFactory(NetworkModule module, Provider<String> baseURLProvider, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.baseURLProvider = baseURLProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    // The base URL is resolved before the client, and both are fetched again on each call.
    return provideRetrofit(module, baseURLProvider.get(), clientProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(NetworkModule module, Provider<String> baseURLProvider, Provider<OkHttpClient> clientProvider) {
    return new NetworkModule_ProvideRetrofitFactory(module, baseURLProvider, clientProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule instance, String baseURL, OkHttpClient client) {
    // A null Retrofit from the module makes this throw instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(baseURL, client));
  }
}
