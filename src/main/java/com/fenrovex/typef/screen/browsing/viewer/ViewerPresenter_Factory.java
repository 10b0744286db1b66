/*
 * Builds a ViewerPresenter for Dagger from eighteen dependency providers that it stores but
 * resolves only when an instance is requested. Dagger obtains the factory through create and then
 * calls get. get pulls one value from every provider in a fixed order and hands them to
 * newInstance, which calls the ViewerPresenter constructor. newInstance can also be called
 * directly with ready-made objects, with no providers involved. The factory's only state is the
 * final provider references set once at construction, so one factory can serve any number of get
 * calls.
 */
package com.fenrovex.typef.screen.browsing.viewer;

import com.fenrovex.typef.common.utils.StackDownload;
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveInsertSDCardListenerUseCase;
import com.fenrovex.typef.repositories.connector.network.usecase.CheckNetworkConnectorUseCase;
import com.fenrovex.typef.repositories.location.usecase.GetLatLonMediaUseCase;
import com.fenrovex.typef.repositories.location.usecase.GetLocationOfImageUseCase;
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteOriginFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.CancelDownloadRemoteFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.DeleteFileCameraDeviceUseCase;
import com.fenrovex.typef.repositories.media.usecase.DeleteLocalMediaUseCase;
import com.fenrovex.typef.repositories.media.usecase.DownloadRemoteFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.GainFocusAudioUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetDurationVideoUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesInCameraDeviceUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetWidthHeightVideoUseCase;
import com.fenrovex.typef.repositories.media.usecase.SaveImageCaptureUseCase;
import com.fenrovex.typef.repositories.media.usecase.ScanMediaUseCase;
import com.fenrovex.typef.repositories.printer.usecase.CheckMiniPrinterInstalledUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implementing Dagger's Factory makes this class a Provider<ViewerPresenter> itself, so it can be
 * handed to any code that expects a provider of the presenter rather than a finished presenter.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewerPresenter_Factory implements Factory<ViewerPresenter> {
  // Each field keeps a Provider rather than a resolved value, so a dependency is looked up only
  // when get runs, and again on every later call. Whether repeated calls see the same object or a
  // new one depends on how that provider was bound, not on this class.
  private final Provider<DeleteLocalMediaUseCase> deleteLocalMediaUCProvider;

  private final Provider<CheckMiniPrinterInstalledUseCase> checkMiniPrinterInstalledUCProvider;

  private final Provider<GetLocationOfImageUseCase> getLocationOfImageUseCaseProvider;

  private final Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider;

  private final Provider<DeleteFileCameraDeviceUseCase> deleteFileCameraDeviceUseCaseProvider;

  private final Provider<ScanMediaUseCase> scanMediaUseCaseProvider;

  private final Provider<StackDownload> stackDownloadProvider;

  private final Provider<DownloadRemoteFileUseCase> downloadRemoteFileUseCaseProvider;

  private final Provider<CancelDownloadRemoteFileUseCase> cancelDownloadRemoteFileUseCaseProvider;

  private final Provider<GetLatLonMediaUseCase> getLatLonUCProvider;

  private final Provider<CacheRemoteOriginFileUseCase> cacheRemoteOriginFileUseCaseProvider;

  private final Provider<SaveImageCaptureUseCase> saveImageCaptureUseCaseProvider;

  private final Provider<GetDurationVideoUseCase> getVideoDurationUCProvider;

  private final Provider<RemoveInsertSDCardListenerUseCase> removeInsertSDCardListenerUseCaseProvider;

  private final Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesInCameraDeviceUseCaseProvider;

  private final Provider<GainFocusAudioUseCase> gainFocusAudioUseCaseProvider;

  private final Provider<CameraDevicesManager> cameraDeviceManagerProvider;

  private final Provider<GetWidthHeightVideoUseCase> getWidthHeightVideoUseCaseProvider;

  // Stores the providers exactly as passed without calling any of them, so building the factory
  // creates no dependencies yet. The parameter order matches create and the field list, and
  // callers normally go through create.
  public ViewerPresenter_Factory(
      Provider<DeleteLocalMediaUseCase> deleteLocalMediaUCProvider,
      Provider<CheckMiniPrinterInstalledUseCase> checkMiniPrinterInstalledUCProvider,
      Provider<GetLocationOfImageUseCase> getLocationOfImageUseCaseProvider,
      Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider,
      Provider<DeleteFileCameraDeviceUseCase> deleteFileCameraDeviceUseCaseProvider,
      Provider<ScanMediaUseCase> scanMediaUseCaseProvider,
      Provider<StackDownload> stackDownloadProvider,
      Provider<DownloadRemoteFileUseCase> downloadRemoteFileUseCaseProvider,
      Provider<CancelDownloadRemoteFileUseCase> cancelDownloadRemoteFileUseCaseProvider,
      Provider<GetLatLonMediaUseCase> getLatLonUCProvider,
      Provider<CacheRemoteOriginFileUseCase> cacheRemoteOriginFileUseCaseProvider,
      Provider<SaveImageCaptureUseCase> saveImageCaptureUseCaseProvider,
      Provider<GetDurationVideoUseCase> getVideoDurationUCProvider,
      Provider<RemoveInsertSDCardListenerUseCase> removeInsertSDCardListenerUseCaseProvider,
      Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesInCameraDeviceUseCaseProvider,
      Provider<GainFocusAudioUseCase> gainFocusAudioUseCaseProvider,
      Provider<CameraDevicesManager> cameraDeviceManagerProvider,
      Provider<GetWidthHeightVideoUseCase> getWidthHeightVideoUseCaseProvider) {
    // These are plain assignments, with no provider invoked or null-checked here, so a null
    // provider surfaces later as a NullPointerException inside get rather than at construction.
    this.deleteLocalMediaUCProvider = deleteLocalMediaUCProvider;
    this.checkMiniPrinterInstalledUCProvider = checkMiniPrinterInstalledUCProvider;
    this.getLocationOfImageUseCaseProvider = getLocationOfImageUseCaseProvider;
    this.checkNetworkConnectorUseCaseProvider = checkNetworkConnectorUseCaseProvider;
    this.deleteFileCameraDeviceUseCaseProvider = deleteFileCameraDeviceUseCaseProvider;
    this.scanMediaUseCaseProvider = scanMediaUseCaseProvider;
    this.stackDownloadProvider = stackDownloadProvider;
    this.downloadRemoteFileUseCaseProvider = downloadRemoteFileUseCaseProvider;
    this.cancelDownloadRemoteFileUseCaseProvider = cancelDownloadRemoteFileUseCaseProvider;
    this.getLatLonUCProvider = getLatLonUCProvider;
    this.cacheRemoteOriginFileUseCaseProvider = cacheRemoteOriginFileUseCaseProvider;
    this.saveImageCaptureUseCaseProvider = saveImageCaptureUseCaseProvider;
    this.getVideoDurationUCProvider = getVideoDurationUCProvider;
    this.removeInsertSDCardListenerUseCaseProvider = removeInsertSDCardListenerUseCaseProvider;
    this.getMediaFilesInCameraDeviceUseCaseProvider = getMediaFilesInCameraDeviceUseCaseProvider;
    this.gainFocusAudioUseCaseProvider = gainFocusAudioUseCaseProvider;
    this.cameraDeviceManagerProvider = cameraDeviceManagerProvider;
    this.getWidthHeightVideoUseCaseProvider = getWidthHeightVideoUseCaseProvider;
  }

  // Each call yields a new ViewerPresenter, because newInstance always runs the constructor; only
  // the dependencies may be shared between calls, depending on their providers.
  @Override
  public ViewerPresenter get() {
    // Java evaluates these arguments left to right, so the providers are called in parameter
    // order; if one throws, the providers after it are not called and no presenter is built.
    return newInstance(deleteLocalMediaUCProvider.get(), checkMiniPrinterInstalledUCProvider.get(), getLocationOfImageUseCaseProvider.get(), checkNetworkConnectorUseCaseProvider.get(), deleteFileCameraDeviceUseCaseProvider.get(), scanMediaUseCaseProvider.get(), stackDownloadProvider.get(), downloadRemoteFileUseCaseProvider.get(), cancelDownloadRemoteFileUseCaseProvider.get(), getLatLonUCProvider.get(), cacheRemoteOriginFileUseCaseProvider.get(), saveImageCaptureUseCaseProvider.get(), getVideoDurationUCProvider.get(), removeInsertSDCardListenerUseCaseProvider.get(), getMediaFilesInCameraDeviceUseCaseProvider.get(), gainFocusAudioUseCaseProvider.get(), cameraDeviceManagerProvider.get(), getWidthHeightVideoUseCaseProvider.get());
  }

  // Static entry point used to obtain the factory; it only forwards to the constructor, so
  // providers are stored but still not resolved at this point.
  public static ViewerPresenter_Factory create(
      Provider<DeleteLocalMediaUseCase> deleteLocalMediaUCProvider,
      Provider<CheckMiniPrinterInstalledUseCase> checkMiniPrinterInstalledUCProvider,
      Provider<GetLocationOfImageUseCase> getLocationOfImageUseCaseProvider,
      Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider,
      Provider<DeleteFileCameraDeviceUseCase> deleteFileCameraDeviceUseCaseProvider,
      Provider<ScanMediaUseCase> scanMediaUseCaseProvider,
      Provider<StackDownload> stackDownloadProvider,
      Provider<DownloadRemoteFileUseCase> downloadRemoteFileUseCaseProvider,
      Provider<CancelDownloadRemoteFileUseCase> cancelDownloadRemoteFileUseCaseProvider,
      Provider<GetLatLonMediaUseCase> getLatLonUCProvider,
      Provider<CacheRemoteOriginFileUseCase> cacheRemoteOriginFileUseCaseProvider,
      Provider<SaveImageCaptureUseCase> saveImageCaptureUseCaseProvider,
      Provider<GetDurationVideoUseCase> getVideoDurationUCProvider,
      Provider<RemoveInsertSDCardListenerUseCase> removeInsertSDCardListenerUseCaseProvider,
      Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesInCameraDeviceUseCaseProvider,
      Provider<GainFocusAudioUseCase> gainFocusAudioUseCaseProvider,
      Provider<CameraDevicesManager> cameraDeviceManagerProvider,
      Provider<GetWidthHeightVideoUseCase> getWidthHeightVideoUseCaseProvider) {
    // Arguments are matched by position, but all eighteen parameter types differ, so putting two
    // in the wrong place fails to compile rather than silently wiring the wrong dependency.
    return new ViewerPresenter_Factory(deleteLocalMediaUCProvider, checkMiniPrinterInstalledUCProvider, getLocationOfImageUseCaseProvider, checkNetworkConnectorUseCaseProvider, deleteFileCameraDeviceUseCaseProvider, scanMediaUseCaseProvider, stackDownloadProvider, downloadRemoteFileUseCaseProvider, cancelDownloadRemoteFileUseCaseProvider, getLatLonUCProvider, cacheRemoteOriginFileUseCaseProvider, saveImageCaptureUseCaseProvider, getVideoDurationUCProvider, removeInsertSDCardListenerUseCaseProvider, getMediaFilesInCameraDeviceUseCaseProvider, gainFocusAudioUseCaseProvider, cameraDeviceManagerProvider, getWidthHeightVideoUseCaseProvider);
  }

  // Builds the presenter from already resolved dependencies without touching any provider, which
  // gives get a single construction path and lets other code create a presenter from objects it
  // built by hand.
  public static ViewerPresenter newInstance(DeleteLocalMediaUseCase deleteLocalMediaUC,
      CheckMiniPrinterInstalledUseCase checkMiniPrinterInstalledUC,
      GetLocationOfImageUseCase getLocationOfImageUseCase,
      CheckNetworkConnectorUseCase checkNetworkConnectorUseCase,
      DeleteFileCameraDeviceUseCase deleteFileCameraDeviceUseCase,
      ScanMediaUseCase scanMediaUseCase, StackDownload stackDownload,
      DownloadRemoteFileUseCase downloadRemoteFileUseCase,
      CancelDownloadRemoteFileUseCase cancelDownloadRemoteFileUseCase,
      GetLatLonMediaUseCase getLatLonUC, CacheRemoteOriginFileUseCase cacheRemoteOriginFileUseCase,
      SaveImageCaptureUseCase saveImageCaptureUseCase, GetDurationVideoUseCase getVideoDurationUC,
      RemoveInsertSDCardListenerUseCase removeInsertSDCardListenerUseCase,
      GetMediaFilesInCameraDeviceUseCase getMediaFilesInCameraDeviceUseCase,
      GainFocusAudioUseCase gainFocusAudioUseCase, CameraDevicesManager cameraDeviceManager,
      GetWidthHeightVideoUseCase getWidthHeightVideoUseCase) {
    // Passes the values straight through in the order of ViewerPresenter's constructor parameters;
    // changing that constructor's parameter list means making the same change here, in get, in
    // create, in the factory constructor and in the field list.
    return new ViewerPresenter(deleteLocalMediaUC, checkMiniPrinterInstalledUC, getLocationOfImageUseCase, checkNetworkConnectorUseCase, deleteFileCameraDeviceUseCase, scanMediaUseCase, stackDownload, downloadRemoteFileUseCase, cancelDownloadRemoteFileUseCase, getLatLonUC, cacheRemoteOriginFileUseCase, saveImageCaptureUseCase, getVideoDurationUC, removeInsertSDCardListenerUseCase, getMediaFilesInCameraDeviceUseCase, gainFocusAudioUseCase, cameraDeviceManager, getWidthHeightVideoUseCase);
  }
}
