/*
 * Builds GalleryPresenter objects for Dagger by holding one Provider for each of the presenter's
 * six constructor dependencies. Construction happens in two steps: create or the constructor only
 * stores the providers, and nothing is resolved until get() is called. Each get() then asks every
 * provider for a value and passes the six values to newInstance, which calls the GalleryPresenter
 * constructor. Whether two presenters share a dependency depends on how each provider is scoped,
 * not on this class.
 */
package com.fenrovex.typef.screen.browsing;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveInsertSDCardListenerUseCase;
import com.fenrovex.typef.repositories.connector.wifi.usecase.CheckWifiConnectedUseCase;
import com.fenrovex.typef.repositories.media.usecase.CheckExistLocalStorageUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesCanonFolderUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesInCameraDeviceUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GalleryPresenter_Factory implements Factory<GalleryPresenter> {
  /**
   * The providers are kept unresolved so no dependency is built until get() runs, and each get()
   * asks every provider again.
   */
  private final Provider<CheckExistLocalStorageUseCase> checkExistLocalStorageUCProvider;

  private final Provider<CheckWifiConnectedUseCase> checkWifiConnectedUCProvider;

  private final Provider<GetMediaFilesCanonFolderUseCase> getMediaFilesCanonFolderUCProvider;

  private final Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesCameraDeviceUCProvider;

  private final Provider<RemoveInsertSDCardListenerUseCase> removeInsertSDCardListenerUseCaseProvider;

  private final Provider<CameraDevicesManager> cameraDevicesManagerProvider;

  public GalleryPresenter_Factory(
      Provider<CheckExistLocalStorageUseCase> checkExistLocalStorageUCProvider,
      Provider<CheckWifiConnectedUseCase> checkWifiConnectedUCProvider,
      Provider<GetMediaFilesCanonFolderUseCase> getMediaFilesCanonFolderUCProvider,
      Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesCameraDeviceUCProvider,
      Provider<RemoveInsertSDCardListenerUseCase> removeInsertSDCardListenerUseCaseProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    this.checkExistLocalStorageUCProvider = checkExistLocalStorageUCProvider;
    this.checkWifiConnectedUCProvider = checkWifiConnectedUCProvider;
    this.getMediaFilesCanonFolderUCProvider = getMediaFilesCanonFolderUCProvider;
    this.getMediaFilesCameraDeviceUCProvider = getMediaFilesCameraDeviceUCProvider;
    this.removeInsertSDCardListenerUseCaseProvider = removeInsertSDCardListenerUseCaseProvider;
    this.cameraDevicesManagerProvider = cameraDevicesManagerProvider;
  }

  @Override
  public GalleryPresenter get() {
    // Values are fetched in the same order as newInstance's parameters; because all six types
    // differ, passing them in the wrong order would not compile.
    return newInstance(checkExistLocalStorageUCProvider.get(), checkWifiConnectedUCProvider.get(), getMediaFilesCanonFolderUCProvider.get(), getMediaFilesCameraDeviceUCProvider.get(), removeInsertSDCardListenerUseCaseProvider.get(), cameraDevicesManagerProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor, storing the six providers without
   * calling any of them.
   */
  public static GalleryPresenter_Factory create(
      Provider<CheckExistLocalStorageUseCase> checkExistLocalStorageUCProvider,
      Provider<CheckWifiConnectedUseCase> checkWifiConnectedUCProvider,
      Provider<GetMediaFilesCanonFolderUseCase> getMediaFilesCanonFolderUCProvider,
      Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesCameraDeviceUCProvider,
      Provider<RemoveInsertSDCardListenerUseCase> removeInsertSDCardListenerUseCaseProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    return new GalleryPresenter_Factory(checkExistLocalStorageUCProvider, checkWifiConnectedUCProvider, getMediaFilesCanonFolderUCProvider, getMediaFilesCameraDeviceUCProvider, removeInsertSDCardListenerUseCaseProvider, cameraDevicesManagerProvider);
  }

  /**
   * Takes dependencies that are already resolved, so a caller holding concrete instances can build
   * a presenter without any providers.
   */
  public static GalleryPresenter newInstance(CheckExistLocalStorageUseCase checkExistLocalStorageUC,
      CheckWifiConnectedUseCase checkWifiConnectedUC,
      GetMediaFilesCanonFolderUseCase getMediaFilesCanonFolderUC,
      GetMediaFilesInCameraDeviceUseCase getMediaFilesCameraDeviceUC,
      RemoveInsertSDCardListenerUseCase removeInsertSDCardListenerUseCase,
      CameraDevicesManager cameraDevicesManager) {
    return new GalleryPresenter(checkExistLocalStorageUC, checkWifiConnectedUC, getMediaFilesCanonFolderUC, getMediaFilesCameraDeviceUC, removeInsertSDCardListenerUseCase, cameraDevicesManager);
  }
}
