/*
 * Builds a SynchronizeEffectsManager from five dependencies: the networking service, the local
 * file manager, the file downloader and the effect and sticker category DAOs. Each dependency sits
 * behind its own Provider, and get() resolves all five before delegating to AppModule's
 * provideSynchronizeEffectsManager. The static create and provide methods offer the same wiring
 * without or alongside an instance, and every path ends in a non-null check on the module's
 * result.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.common.file.downloader.IFileDownloader;
import com.fenrovex.typef.common.file.manager.ILocalFileManager;
import com.fenrovex.typef.db.dao.EffectDAO;
import com.fenrovex.typef.db.dao.StickerCategoryDAO;
import com.fenrovex.typef.networking.NetworkingService;
import com.fenrovex.typef.repositories.effect.usecase.SynchronizeEffectsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideSynchronizeEffectsManagerFactory implements Factory<SynchronizeEffectsManager> {
  // Module whose provideSynchronizeEffectsManager does the actual construction; it is fixed for
  // the factory's lifetime.
  private final AppModule module;

  private final Provider<NetworkingService> networkingServiceProvider;

  private final Provider<ILocalFileManager> localFileManagerProvider;

  private final Provider<IFileDownloader> fileDownloaderProvider;

  private final Provider<EffectDAO> effectDAOProvider;

  private final Provider<StickerCategoryDAO> stickerCategoryDAOProvider;

  public AppModule_ProvideSynchronizeEffectsManagerFactory(AppModule module,
      Provider<NetworkingService> networkingServiceProvider,
      Provider<ILocalFileManager> localFileManagerProvider,
      Provider<IFileDownloader> fileDownloaderProvider, Provider<EffectDAO> effectDAOProvider,
      Provider<StickerCategoryDAO> stickerCategoryDAOProvider) {
    this.module = module;
    this.networkingServiceProvider = networkingServiceProvider;
    this.localFileManagerProvider = localFileManagerProvider;
    this.fileDownloaderProvider = fileDownloaderProvider;
    this.effectDAOProvider = effectDAOProvider;
    this.stickerCategoryDAOProvider = stickerCategoryDAOProvider;
  }

  @Override
  public SynchronizeEffectsManager get() {
    // Providers are queried left to right in argument order on every call, so any creation side
    // effects happen networking service first and sticker category DAO last; nothing is cached
    // between calls.
    return provideSynchronizeEffectsManager(module, networkingServiceProvider.get(), localFileManagerProvider.get(), fileDownloaderProvider.get(), effectDAOProvider.get(), stickerCategoryDAOProvider.get());
  }

  public static AppModule_ProvideSynchronizeEffectsManagerFactory create(AppModule module,
      Provider<NetworkingService> networkingServiceProvider,
      Provider<ILocalFileManager> localFileManagerProvider,
      Provider<IFileDownloader> fileDownloaderProvider, Provider<EffectDAO> effectDAOProvider,
      Provider<StickerCategoryDAO> stickerCategoryDAOProvider) {
    return new AppModule_ProvideSynchronizeEffectsManagerFactory(module, networkingServiceProvider, localFileManagerProvider, fileDownloaderProvider, effectDAOProvider, stickerCategoryDAOProvider);
  }

  public static SynchronizeEffectsManager provideSynchronizeEffectsManager(AppModule instance,
      NetworkingService networkingService, ILocalFileManager localFileManager,
      IFileDownloader fileDownloader, EffectDAO effectDAO, StickerCategoryDAO stickerCategoryDAO) {
    // Passes the arguments through unchanged; a null return from the module throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSynchronizeEffectsManager(networkingService, localFileManager, fileDownloader, effectDAO, stickerCategoryDAO));
  }
}
