/*
 * Supplies CameraDao by reading an AppDataBase from its provider and passing it to the module's
 * provideCameraDao each time get() is called.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.db.AppDataBase;
import com.fenrovex.typef.db.dao.CameraDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideCameraDaoFactory implements Factory<CameraDao> {
  private final AppModule module;

  private final Provider<AppDataBase> dbProvider;

  public AppModule_ProvideCameraDaoFactory(AppModule module, Provider<AppDataBase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public CameraDao get() {
    // Reads the database on every call; in the component that provider is cached, so each DAO
    // comes from the same database.
    return provideCameraDao(module, dbProvider.get());
  }

  public static AppModule_ProvideCameraDaoFactory create(AppModule module,
      Provider<AppDataBase> dbProvider) {
    return new AppModule_ProvideCameraDaoFactory(module, dbProvider);
  }

  public static CameraDao provideCameraDao(AppModule instance, AppDataBase db) {
    // A null DAO from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideCameraDao(db));
  }
}
