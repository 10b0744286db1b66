/*
 * Builds PDFViewPresenter instances for Dagger from four providers: a PDF render use case, a user
 * guide download use case, a download failure handler and the camera devices manager. The
 * constructor only stores the providers. Each get() call draws one value from every provider and
 * hands them, in constructor order, to newInstance, which calls the presenter constructor
 * directly.
 */
package com.fenrovex.typef.screen.userguide.pdfview;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.guide.usecase.DownloadUserGuideUseCase;
import com.fenrovex.typef.repositories.guide.usecase.HandleDownloadFailUseCase;
import com.fenrovex.typef.repositories.guide.usecase.RenderPdfUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PDFViewPresenter_Factory implements Factory<PDFViewPresenter> {
  private final Provider<RenderPdfUseCase> renderPdfUseCaseProvider;

  private final Provider<DownloadUserGuideUseCase> downloadUserGuideUseCaseProvider;

  private final Provider<HandleDownloadFailUseCase> handleDownloadFailUseCaseProvider;

  private final Provider<CameraDevicesManager> cameraDevicesManagerProvider;

  public PDFViewPresenter_Factory(Provider<RenderPdfUseCase> renderPdfUseCaseProvider,
      Provider<DownloadUserGuideUseCase> downloadUserGuideUseCaseProvider,
      Provider<HandleDownloadFailUseCase> handleDownloadFailUseCaseProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    this.renderPdfUseCaseProvider = renderPdfUseCaseProvider;
    this.downloadUserGuideUseCaseProvider = downloadUserGuideUseCaseProvider;
    this.handleDownloadFailUseCaseProvider = handleDownloadFailUseCaseProvider;
    this.cameraDevicesManagerProvider = cameraDevicesManagerProvider;
  }

  @Override
  public PDFViewPresenter get() {
    // Each call constructs a new presenter and nothing here keeps it, so whether two presenters
    // share a dependency depends only on what each provider returns.
    return newInstance(renderPdfUseCaseProvider.get(), downloadUserGuideUseCaseProvider.get(), handleDownloadFailUseCaseProvider.get(), cameraDevicesManagerProvider.get());
  }

  /**
   * Static entry point for wiring code; it only stores the providers, so no dependency is
   * requested until get() runs.
   */
  public static PDFViewPresenter_Factory create(
      Provider<RenderPdfUseCase> renderPdfUseCaseProvider,
      Provider<DownloadUserGuideUseCase> downloadUserGuideUseCaseProvider,
      Provider<HandleDownloadFailUseCase> handleDownloadFailUseCaseProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    return new PDFViewPresenter_Factory(renderPdfUseCaseProvider, downloadUserGuideUseCaseProvider, handleDownloadFailUseCaseProvider, cameraDevicesManagerProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build a presenter without providers; the
   * argument order must stay in step with the PDFViewPresenter constructor.
   */
  public static PDFViewPresenter newInstance(RenderPdfUseCase renderPdfUseCase,
      DownloadUserGuideUseCase downloadUserGuideUseCase,
      HandleDownloadFailUseCase handleDownloadFailUseCase,
      CameraDevicesManager cameraDevicesManager) {
    return new PDFViewPresenter(renderPdfUseCase, downloadUserGuideUseCase, handleDownloadFailUseCase, cameraDevicesManager);
  }
}
