/*
 * Supplies IFileDownloader by fetching a NetworkingService and an UpdateExpiredEffectsUseCase from
 * their providers and handing both to the module's provideFileDownloader on each get().
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.common.file.downloader.IFileDownloader;
import com.fenrovex.typef.networking.NetworkingService;
import com.fenrovex.typef.repositories.effect.usecase.UpdateExpiredEffectsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideFileDownloaderFactory implements Factory<IFileDownloader> {
  private final AppModule module;

  private final Provider<NetworkingService> networkingServiceProvider;

  private final Provider<UpdateExpiredEffectsUseCase> updateExpiredEffectsUseCaseProvider;

  public AppModule_ProvideFileDownloaderFactory(AppModule module,
      Provider<NetworkingService> networkingServiceProvider,
      Provider<UpdateExpiredEffectsUseCase> updateExpiredEffectsUseCaseProvider) {
    this.module = module;
    this.networkingServiceProvider = networkingServiceProvider;
    this.updateExpiredEffectsUseCaseProvider = updateExpiredEffectsUseCaseProvider;
  }

  @Override
  public IFileDownloader get() {
    // Fetches the network service first, then the use case; in the component the use case is built
    // from the same cached network service, so the downloader and the use case share one
    // NetworkingService.
    return provideFileDownloader(module, networkingServiceProvider.get(), updateExpiredEffectsUseCaseProvider.get());
  }

  public static AppModule_ProvideFileDownloaderFactory create(AppModule module,
      Provider<NetworkingService> networkingServiceProvider,
      Provider<UpdateExpiredEffectsUseCase> updateExpiredEffectsUseCaseProvider) {
    // Keeps the providers unread; the use case and network service are only built once get() is
    // called.
    return new AppModule_ProvideFileDownloaderFactory(module, networkingServiceProvider, updateExpiredEffectsUseCaseProvider);
  }

  public static IFileDownloader provideFileDownloader(AppModule instance,
      NetworkingService networkingService,
      UpdateExpiredEffectsUseCase updateExpiredEffectsUseCase) {
    // A null downloader from the module raises a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideFileDownloader(networkingService, updateExpiredEffectsUseCase));
  }
}
