/*
 * Builds WebViewPagePresenter instances for Dagger from providers of the camera devices manager
 * and of a network connection check use case. Each get() call draws one value from each provider
 * and passes them to newInstance, which calls the presenter constructor in the same argument
 * order.
 */
package com.fenrovex.typef.screen.webview;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.connector.network.usecase.CheckNetworkConnectorUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebViewPagePresenter_Factory implements Factory<WebViewPagePresenter> {
  private final Provider<CameraDevicesManager> cameraDevicesManagerProvider;

  private final Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider;

  public WebViewPagePresenter_Factory(Provider<CameraDevicesManager> cameraDevicesManagerProvider,
      Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider) {
    this.cameraDevicesManagerProvider = cameraDevicesManagerProvider;
    this.checkNetworkConnectorUseCaseProvider = checkNetworkConnectorUseCaseProvider;
  }

  @Override
  public WebViewPagePresenter get() {
    // A new presenter is constructed on every call; nothing here keeps one.
    return newInstance(cameraDevicesManagerProvider.get(), checkNetworkConnectorUseCaseProvider.get());
  }

  public static WebViewPagePresenter_Factory create(
      Provider<CameraDevicesManager> cameraDevicesManagerProvider,
      Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider) {
    return new WebViewPagePresenter_Factory(cameraDevicesManagerProvider, checkNetworkConnectorUseCaseProvider);
  }

  /**
   * Usable without providers when both dependencies are already at hand.
   */
  public static WebViewPagePresenter newInstance(CameraDevicesManager cameraDevicesManager,
      CheckNetworkConnectorUseCase checkNetworkConnectorUseCase) {
    return new WebViewPagePresenter(cameraDevicesManager, checkNetworkConnectorUseCase);
  }
}
