/*
 * Supplies AppDataBase to the dependency graph by passing the context from contextProvider to
 * AppModule.provideAppDatabase. The context is resolved again on every get(), and each get() calls
 * the module again; caching one instance is left to whatever wraps this factory.
 */
package com.fenrovex.typef.di.module;

import android.content.Context;

import com.fenrovex.typef.db.AppDataBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the Room database from the application context at the first get().
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideAppDatabaseFactory implements Factory<AppDataBase> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideAppDatabaseFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDataBase get() {
    // Resolves the context first, then hands it to the static helper, which other code can also
    // call directly.
    return provideAppDatabase(module, contextProvider.get());
  }

  public static AppModule_ProvideAppDatabaseFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideAppDatabaseFactory(module, contextProvider);
  }

  public static AppDataBase provideAppDatabase(AppModule instance, Context context) {
    // checkNotNullFromProvides throws if the module returns null, so no null database ever enters
    // the graph.
    return Preconditions.checkNotNullFromProvides(instance.provideAppDatabase(context));
  }
}
