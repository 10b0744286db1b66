/*
 * Builds FileDownloader objects from a networking service and the expired-effects update use case,
 * both drawn from providers on every get call rather than at construction.
 */
package com.fenrovex.typef.common.file.downloader;

import com.fenrovex.typef.networking.NetworkingService;
import com.fenrovex.typef.repositories.effect.usecase.UpdateExpiredEffectsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileDownloader_Factory implements Factory<FileDownloader> {
  private final Provider<NetworkingService> networkingServiceProvider;

  private final Provider<UpdateExpiredEffectsUseCase> updateExpiredEffectsUseCaseProvider;

  public FileDownloader_Factory(Provider<NetworkingService> networkingServiceProvider,
      Provider<UpdateExpiredEffectsUseCase> updateExpiredEffectsUseCaseProvider) {
    this.networkingServiceProvider = networkingServiceProvider;
    this.updateExpiredEffectsUseCaseProvider = updateExpiredEffectsUseCaseProvider;
  }

  @Override
  public FileDownloader get() {
    // The networking service goes first and the update use case second, matching the
    // FileDownloader constructor; a new downloader comes back on each call.
    return newInstance(networkingServiceProvider.get(), updateExpiredEffectsUseCaseProvider.get());
  }

  public static FileDownloader_Factory create(
      Provider<NetworkingService> networkingServiceProvider,
      Provider<UpdateExpiredEffectsUseCase> updateExpiredEffectsUseCaseProvider) {
    // Nothing is cached here, so every create call yields a separate factory around the same two
    // providers.
    return new FileDownloader_Factory(networkingServiceProvider, updateExpiredEffectsUseCaseProvider);
  }

  public static FileDownloader newInstance(NetworkingService networkingService,
      UpdateExpiredEffectsUseCase updateExpiredEffectsUseCase) {
    return new FileDownloader(networkingService, updateExpiredEffectsUseCase);
  }
}
