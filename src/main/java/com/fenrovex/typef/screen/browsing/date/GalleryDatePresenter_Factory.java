/*
 * Builds GalleryDatePresenter instances for Dagger from four dependencies: a StackDownload, a
 * RemoveInsertSDCardListenerUseCase, a MultiDownloadMediaUseCase and a MultiDeleteMediaUseCase.
 * The constructor and create only store the providers, and nothing is resolved until get runs. get
 * then takes one value from each provider and passes them to newInstance, which calls the
 * presenter constructor in the same fixed order.
 */
package com.fenrovex.typef.screen.browsing.date;

import com.fenrovex.typef.common.utils.StackDownload;
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveInsertSDCardListenerUseCase;
import com.fenrovex.typef.repositories.media.usecase.MultiDeleteMediaUseCase;
import com.fenrovex.typef.repositories.media.usecase.MultiDownloadMediaUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GalleryDatePresenter_Factory implements Factory<GalleryDatePresenter> {
  private final Provider<StackDownload> stackDownloadProvider;

  private final Provider<RemoveInsertSDCardListenerUseCase> removeInsertSDCardListenerUseCaseProvider;

  private final Provider<MultiDownloadMediaUseCase> multiDownloadMediaUseCaseProvider;

  private final Provider<MultiDeleteMediaUseCase> multiDeleteMediaUseCaseProvider;

  /**
   * All four providers are kept as given and none is checked for null, so a null provider fails
   * with a NullPointerException only when get is called.
   */
  public GalleryDatePresenter_Factory(Provider<StackDownload> stackDownloadProvider,
      Provider<RemoveInsertSDCardListenerUseCase> removeInsertSDCardListenerUseCaseProvider,
      Provider<MultiDownloadMediaUseCase> multiDownloadMediaUseCaseProvider,
      Provider<MultiDeleteMediaUseCase> multiDeleteMediaUseCaseProvider) {
    this.stackDownloadProvider = stackDownloadProvider;
    this.removeInsertSDCardListenerUseCaseProvider = removeInsertSDCardListenerUseCaseProvider;
    this.multiDownloadMediaUseCaseProvider = multiDownloadMediaUseCaseProvider;
    this.multiDeleteMediaUseCaseProvider = multiDeleteMediaUseCaseProvider;
  }

  @Override
  public GalleryDatePresenter get() {
    // Arguments are fetched in declaration order and a new presenter is built on each call, so
    // adding a dependency means changing this line, create, newInstance and the constructor
    // together.
    return newInstance(stackDownloadProvider.get(), removeInsertSDCardListenerUseCaseProvider.get(), multiDownloadMediaUseCaseProvider.get(), multiDeleteMediaUseCaseProvider.get());
  }

  public static GalleryDatePresenter_Factory create(
      Provider<StackDownload> stackDownloadProvider,
      Provider<RemoveInsertSDCardListenerUseCase> removeInsertSDCardListenerUseCaseProvider,
      Provider<MultiDownloadMediaUseCase> multiDownloadMediaUseCaseProvider,
      Provider<MultiDeleteMediaUseCase> multiDeleteMediaUseCaseProvider) {
    return new GalleryDatePresenter_Factory(stackDownloadProvider, removeInsertSDCardListenerUseCaseProvider, multiDownloadMediaUseCaseProvider, multiDeleteMediaUseCaseProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build a presenter without any providers.
   */
  public static GalleryDatePresenter newInstance(StackDownload stackDownload,
      RemoveInsertSDCardListenerUseCase removeInsertSDCardListenerUseCase,
      MultiDownloadMediaUseCase multiDownloadMediaUseCase,
      MultiDeleteMediaUseCase multiDeleteMediaUseCase) {
    return new GalleryDatePresenter(stackDownload, removeInsertSDCardListenerUseCase, multiDownloadMediaUseCase, multiDeleteMediaUseCase);
  }
}
