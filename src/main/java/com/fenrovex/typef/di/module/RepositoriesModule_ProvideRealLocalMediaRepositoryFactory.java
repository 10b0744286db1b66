/*
 * Supplies ILocalMediaRepository by passing the Context from contextProvider to
 * RepositoriesModule.provideRealLocalMediaRepository. The context is resolved and the module is
 * called on every get(), so a single shared instance relies on the scope around this factory.
 */
package com.fenrovex.typef.di.module;

import android.content.Context;

import com.fenrovex.typef.repositories.media.ILocalMediaRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideRealLocalMediaRepositoryFactory implements Factory<ILocalMediaRepository> {
  private final RepositoriesModule module;

  private final Provider<Context> contextProvider;

  public RepositoriesModule_ProvideRealLocalMediaRepositoryFactory(RepositoriesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ILocalMediaRepository get() {
    // The context is resolved at call time, so this factory can be built before the context
    // exists.
    return provideRealLocalMediaRepository(module, contextProvider.get());
  }

  public static RepositoriesModule_ProvideRealLocalMediaRepositoryFactory create(RepositoriesModule module, Provider<Context> contextProvider) {
    return new RepositoriesModule_ProvideRealLocalMediaRepositoryFactory(module, contextProvider);
  }

  public static ILocalMediaRepository provideRealLocalMediaRepository(RepositoriesModule instance, Context context) {
    // Throws if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideRealLocalMediaRepository(context));
  }
}
