/*
 * Supplies NotificationDao by reading an AppDataBase from its provider and passing it to the
 * module's provideNotificationDao each time get() is called.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.db.AppDataBase;
import com.fenrovex.typef.db.dao.NotificationDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideNotificationDaoFactory implements Factory<NotificationDao> {
  private final AppModule module;

  private final Provider<AppDataBase> dbProvider;

  public AppModule_ProvideNotificationDaoFactory(AppModule module, Provider<AppDataBase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public NotificationDao get() {
    // Reads the database on every call; with the component's cached database provider, this DAO
    // uses the same database as the other DAOs.
    return provideNotificationDao(module, dbProvider.get());
  }

  public static AppModule_ProvideNotificationDaoFactory create(AppModule module,
      Provider<AppDataBase> dbProvider) {
    return new AppModule_ProvideNotificationDaoFactory(module, dbProvider);
  }

  public static NotificationDao provideNotificationDao(AppModule instance, AppDataBase db) {
    // A null DAO from the module raises a NullPointerException rather than being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationDao(db));
  }
}
