/*
 * Supplies IDecodeImageRepository by passing the Context from contextProvider to
 * RepositoriesModule.provideRealDecodeImageRepository. The context is resolved on every get(), and
 * the module is called again each time, so reusing one repository instance depends on how this
 * binding is scoped.
 */
package com.fenrovex.typef.di.module;

import android.content.Context;

import com.fenrovex.typef.repositories.decodeimage.IDecodeImageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideRealDecodeImageRepositoryFactory implements Factory<IDecodeImageRepository> {
  private final RepositoriesModule module;

  private final Provider<Context> contextProvider;

  public RepositoriesModule_ProvideRealDecodeImageRepositoryFactory(RepositoriesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IDecodeImageRepository get() {
    // Resolves the context, then defers to the static helper that holds the null check.
    return provideRealDecodeImageRepository(module, contextProvider.get());
  }

  public static RepositoriesModule_ProvideRealDecodeImageRepositoryFactory create(RepositoriesModule module, Provider<Context> contextProvider) {
    return new RepositoriesModule_ProvideRealDecodeImageRepositoryFactory(module, contextProvider);
  }

  public static IDecodeImageRepository provideRealDecodeImageRepository(RepositoriesModule instance, Context context) {
    // Throws rather than letting a null repository into the graph.
    return Preconditions.checkNotNullFromProvides(instance.provideRealDecodeImageRepository(context));
  }
}
