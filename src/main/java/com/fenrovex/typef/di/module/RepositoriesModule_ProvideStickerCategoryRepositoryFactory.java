/*
 * Supplies an IStickerCategoryRepository to Dagger: it gives a StickerCategoryDAO from its
 * provider to RepositoriesModule.provideStickerCategoryRepository and refuses a null result.
 * create and the static provide method serve callers that hold no factory instance.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.db.dao.StickerCategoryDAO;
import com.fenrovex.typef.repositories.effect.IStickerCategoryRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoriesModule_ProvideStickerCategoryRepositoryFactory implements Factory<IStickerCategoryRepository> {
  private final RepositoriesModule module;

  // Source of the DAO; called once per get().
  private final Provider<StickerCategoryDAO> stickerCategoryDAOProvider;

  // Stores references only; the DAO is not requested until get().
  public RepositoriesModule_ProvideStickerCategoryRepositoryFactory(RepositoriesModule module, Provider<StickerCategoryDAO> stickerCategoryDAOProvider) {
    this.module = module;
    this.stickerCategoryDAOProvider = stickerCategoryDAOProvider;
  }

  @Override
  public IStickerCategoryRepository get() {
    // Makes a new module call on each get(); this class stores no result.
    return provideStickerCategoryRepository(module, stickerCategoryDAOProvider.get());
  }

  public static RepositoriesModule_ProvideStickerCategoryRepositoryFactory create(RepositoriesModule module, Provider<StickerCategoryDAO> stickerCategoryDAOProvider) {
    return new RepositoriesModule_ProvideStickerCategoryRepositoryFactory(module, stickerCategoryDAOProvider);
  }

  public static IStickerCategoryRepository provideStickerCategoryRepository(RepositoriesModule instance, StickerCategoryDAO stickerCategoryDAO) {
    // checkNotNullFromProvides turns a null repository into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideStickerCategoryRepository(stickerCategoryDAO));
  }
}
