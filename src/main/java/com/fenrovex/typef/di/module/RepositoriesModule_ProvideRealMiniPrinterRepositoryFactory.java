/*
 * Supplies IMiniPrinterRepository by passing the Context from contextProvider to
 * RepositoriesModule.provideRealMiniPrinterRepository. The context is resolved and the module is
 * called on every get(), so keeping one printer repository depends on how this binding is scoped.
 */
package com.fenrovex.typef.di.module;

import android.content.Context;

import com.fenrovex.typef.repositories.printer.IMiniPrinterRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideRealMiniPrinterRepositoryFactory implements Factory<IMiniPrinterRepository> {
  private final RepositoriesModule module;

  private final Provider<Context> contextProvider;

  public RepositoriesModule_ProvideRealMiniPrinterRepositoryFactory(RepositoriesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IMiniPrinterRepository get() {
    // The context is resolved on each call and passed straight to the static helper.
    return provideRealMiniPrinterRepository(module, contextProvider.get());
  }

  public static RepositoriesModule_ProvideRealMiniPrinterRepositoryFactory create(RepositoriesModule module, Provider<Context> contextProvider) {
    return new RepositoriesModule_ProvideRealMiniPrinterRepositoryFactory(module, contextProvider);
  }

  public static IMiniPrinterRepository provideRealMiniPrinterRepository(RepositoriesModule instance, Context context) {
    // A null repository from the module makes this throw instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideRealMiniPrinterRepository(context));
  }
}
