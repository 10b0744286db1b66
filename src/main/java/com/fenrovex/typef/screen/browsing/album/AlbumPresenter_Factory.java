/*
 * Builds AlbumPresenter instances for Dagger by taking a StackDownload, a
 * MultiDownloadMediaUseCase and a MultiDeleteMediaUseCase from three providers and passing them to
 * the presenter's constructor. The graph gets the factory through create and then calls get each
 * time it needs a presenter. newInstance does the same construction step for callers that already
 * hold the three dependencies.
 */
package com.fenrovex.typef.screen.browsing.album;

import com.fenrovex.typef.common.utils.StackDownload;
import com.fenrovex.typef.repositories.media.usecase.MultiDeleteMediaUseCase;
import com.fenrovex.typef.repositories.media.usecase.MultiDownloadMediaUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlbumPresenter_Factory implements Factory<AlbumPresenter> {
  /**
   * The providers are stored instead of their values, so each dependency is resolved only when get
   * runs.
   */
  private final Provider<StackDownload> stackDownloadProvider;

  private final Provider<MultiDownloadMediaUseCase> multiDownloadMediaUseCaseProvider;

  private final Provider<MultiDeleteMediaUseCase> multiDeleteMediaUseCaseProvider;

  public AlbumPresenter_Factory(Provider<StackDownload> stackDownloadProvider,
      Provider<MultiDownloadMediaUseCase> multiDownloadMediaUseCaseProvider,
      Provider<MultiDeleteMediaUseCase> multiDeleteMediaUseCaseProvider) {
    this.stackDownloadProvider = stackDownloadProvider;
    this.multiDownloadMediaUseCaseProvider = multiDownloadMediaUseCaseProvider;
    this.multiDeleteMediaUseCaseProvider = multiDeleteMediaUseCaseProvider;
  }

  @Override
  public AlbumPresenter get() {
    // Each call asks all three providers again and builds a new presenter, and the argument order
    // must match both newInstance and the constructor.
    return newInstance(stackDownloadProvider.get(), multiDownloadMediaUseCaseProvider.get(), multiDeleteMediaUseCaseProvider.get());
  }

  public static AlbumPresenter_Factory create(
      Provider<StackDownload> stackDownloadProvider,
      Provider<MultiDownloadMediaUseCase> multiDownloadMediaUseCaseProvider,
      Provider<MultiDeleteMediaUseCase> multiDeleteMediaUseCaseProvider) {
    return new AlbumPresenter_Factory(stackDownloadProvider, multiDownloadMediaUseCaseProvider, multiDeleteMediaUseCaseProvider);
  }

  public static AlbumPresenter newInstance(StackDownload stackDownload,
      MultiDownloadMediaUseCase multiDownloadMediaUseCase,
      MultiDeleteMediaUseCase multiDeleteMediaUseCase) {
    return new AlbumPresenter(stackDownload, multiDownloadMediaUseCase, multiDeleteMediaUseCase);
  }
}
