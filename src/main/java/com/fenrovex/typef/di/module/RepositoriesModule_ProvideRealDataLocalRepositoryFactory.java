/*
 * Supplies IDataLocalRepository by handing the Context from contextProvider to
 * RepositoriesModule.provideRealDataLocalRepository. Each get() resolves the context and calls the
 * module again, so a new repository may come back each time unless the binding is scoped.
 */
package com.fenrovex.typef.di.module;

import android.content.Context;

import com.fenrovex.typef.repositories.data.IDataLocalRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideRealDataLocalRepositoryFactory implements Factory<IDataLocalRepository> {
  private final RepositoriesModule module;

  private final Provider<Context> contextProvider;

  public RepositoriesModule_ProvideRealDataLocalRepositoryFactory(RepositoriesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IDataLocalRepository get() {
    // The context is resolved at call time rather than at construction, so building this factory
    // costs nothing.
    return provideRealDataLocalRepository(module, contextProvider.get());
  }

  public static RepositoriesModule_ProvideRealDataLocalRepositoryFactory create(RepositoriesModule module, Provider<Context> contextProvider) {
    return new RepositoriesModule_ProvideRealDataLocalRepositoryFactory(module, contextProvider);
  }

  public static IDataLocalRepository provideRealDataLocalRepository(RepositoriesModule instance, Context context) {
    // A null from the module is turned into an exception.
    return Preconditions.checkNotNullFromProvides(instance.provideRealDataLocalRepository(context));
  }
}
