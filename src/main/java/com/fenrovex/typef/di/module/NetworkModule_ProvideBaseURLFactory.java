/*
 * Provides the base URL string by asking NetworkModule's provideBaseURL to derive it from an
 * IConstant obtained from the injected provider.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.base.constant.IConstant;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideBaseURLFactory implements Factory<String> {
  private final NetworkModule module;

  private final Provider<IConstant> constantProvider;

  public NetworkModule_ProvideBaseURLFactory(NetworkModule module,
      Provider<IConstant> constantProvider) {
    this.module = module;
    this.constantProvider = constantProvider;
  }

  @Override
  public String get() {
    // The constant is re-fetched and the URL re-derived on every call; no string is stored here.
    return provideBaseURL(module, constantProvider.get());
  }

  public static NetworkModule_ProvideBaseURLFactory create(NetworkModule module,
      Provider<IConstant> constantProvider) {
    return new NetworkModule_ProvideBaseURLFactory(module, constantProvider);
  }

  public static String provideBaseURL(NetworkModule instance, IConstant constant) {
    // A null URL from the module throws NullPointerException rather than being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideBaseURL(constant));
  }
}
