/*
 * Supplies a StickerCategoryDAO by taking an AppDataBase from its provider and passing it to
 * AppModule's provideStickerCategoryDao, so the DAO is built from whatever database that provider
 * yields.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.db.AppDataBase;
import com.fenrovex.typef.db.dao.StickerCategoryDAO;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideStickerCategoryDaoFactory implements Factory<StickerCategoryDAO> {
  private final AppModule module;

  private final Provider<AppDataBase> dbProvider;

  public AppModule_ProvideStickerCategoryDaoFactory(AppModule module,
      Provider<AppDataBase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public StickerCategoryDAO get() {
    // Resolves the database afresh on each call; any reuse of one database or DAO comes from the
    // providers and scoping outside this class.
    return provideStickerCategoryDao(module, dbProvider.get());
  }

  public static AppModule_ProvideStickerCategoryDaoFactory create(AppModule module,
      Provider<AppDataBase> dbProvider) {
    return new AppModule_ProvideStickerCategoryDaoFactory(module, dbProvider);
  }

  public static StickerCategoryDAO provideStickerCategoryDao(AppModule instance, AppDataBase db) {
    // A null from the module method becomes a NullPointerException here instead of reaching the
    // injected class.
    return Preconditions.checkNotNullFromProvides(instance.provideStickerCategoryDao(db));
  }
}
