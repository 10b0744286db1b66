/*
 * Supplies EffectDAO by reading an AppDataBase from its provider and passing it to the module's
 * provideEffectDao on each get().
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.db.AppDataBase;
import com.fenrovex.typef.db.dao.EffectDAO;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideEffectDaoFactory implements Factory<EffectDAO> {
  private final AppModule module;

  private final Provider<AppDataBase> dbProvider;

  public AppModule_ProvideEffectDaoFactory(AppModule module, Provider<AppDataBase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public EffectDAO get() {
    // Reads the database on every call; in the component that provider is cached, so this DAO
    // shares the database used by the other DAOs.
    return provideEffectDao(module, dbProvider.get());
  }

  public static AppModule_ProvideEffectDaoFactory create(AppModule module,
      Provider<AppDataBase> dbProvider) {
    return new AppModule_ProvideEffectDaoFactory(module, dbProvider);
  }

  public static EffectDAO provideEffectDao(AppModule instance, AppDataBase db) {
    // A null DAO from the module raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideEffectDao(db));
  }
}
