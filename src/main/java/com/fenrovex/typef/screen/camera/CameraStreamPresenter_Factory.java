/*
 * Dagger factory for CameraStreamPresenter. It keeps one provider for each of the sixteen
 * constructor dependencies, and on each get call it resolves all of them and builds a new
 * presenter through newInstance. The constructor and create take the providers in the same order
 * as newInstance takes the values. All sixteen parameter types differ, so a misordered argument
 * fails to compile rather than wiring the wrong dependency.
 */
package com.fenrovex.typef.screen.camera;

import com.fenrovex.typef.repositories.cameraaction.usecase.CameraOrientationListenerUseCase;
import com.fenrovex.typef.repositories.cameraaction.usecase.CameraRemoteRecordUseCase;
import com.fenrovex.typef.repositories.cameraaction.usecase.CameraRemoteShootingUseCase;
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveInsertSDCardListenerUseCase;
import com.fenrovex.typef.repositories.connector.wifi.usecase.GetWIFISignalStrengthUseCase;
import com.fenrovex.typef.repositories.decodeimage.usecase.DecodeImageUseCase;
import com.fenrovex.typef.repositories.hardware.usecase.GetCameraOrientationUseCase;
import com.fenrovex.typef.repositories.hardware.usecase.GetSpaceHardwareInfoUseCase;
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteThumbFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesInCameraDeviceUseCase;
import com.fenrovex.typef.repositories.media.usecase.SaveImageCaptureUseCase;
import com.fenrovex.typef.repositories.settings.usecase.CameraStatusUseCase;
import com.fenrovex.typef.repositories.settings.usecase.GPSSettingUseCase;
import com.fenrovex.typef.repositories.settings.usecase.PhotoResolutionUseCase;
import com.fenrovex.typef.repositories.settings.usecase.VideoResolutionUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CameraStreamPresenter_Factory implements Factory<CameraStreamPresenter> {
  // Providers are kept, not instances, so each dependency is resolved only when get runs; this
  // lets each binding's own scope decide between a shared and a new object.
  private final Provider<CameraDevicesManager> cameraManagerProvider;

  private final Provider<GetWIFISignalStrengthUseCase> getWIFISignalStrengthUCProvider;

  private final Provider<GPSSettingUseCase> gpsSettingUCProvider;

  private final Provider<VideoResolutionUseCase> videoResolutionUCProvider;

  private final Provider<PhotoResolutionUseCase> photoResolutionUCProvider;

  private final Provider<CameraStatusUseCase> settingCameraStatusUCProvider;

  private final Provider<GetSpaceHardwareInfoUseCase> getSpaceHardwareInfoUseCaseProvider;

  private final Provider<CacheRemoteThumbFileUseCase> downloadThumbUCProvider;

  private final Provider<CameraRemoteRecordUseCase> remoteRecordUCProvider;

  private final Provider<CameraRemoteShootingUseCase> remoteShootingUCProvider;

  private final Provider<DecodeImageUseCase> decodeImageUseCaseProvider;

  private final Provider<SaveImageCaptureUseCase> saveImageCaptureUseCaseProvider;

  private final Provider<CameraOrientationListenerUseCase> cameraOrientationListenerUseCaseProvider;

  private final Provider<GetCameraOrientationUseCase> getCameraOrientationUseCaseProvider;

  private final Provider<RemoveInsertSDCardListenerUseCase> removeInsertSDCardListenerUseCaseProvider;

  private final Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesInCameraDeviceUseCaseProvider;

  // Only stores the providers; no dependency is created while the factory itself is built.
  public CameraStreamPresenter_Factory(Provider<CameraDevicesManager> cameraManagerProvider,
      Provider<GetWIFISignalStrengthUseCase> getWIFISignalStrengthUCProvider,
      Provider<GPSSettingUseCase> gpsSettingUCProvider,
      Provider<VideoResolutionUseCase> videoResolutionUCProvider,
      Provider<PhotoResolutionUseCase> photoResolutionUCProvider,
      Provider<CameraStatusUseCase> settingCameraStatusUCProvider,
      Provider<GetSpaceHardwareInfoUseCase> getSpaceHardwareInfoUseCaseProvider,
      Provider<CacheRemoteThumbFileUseCase> downloadThumbUCProvider,
      Provider<CameraRemoteRecordUseCase> remoteRecordUCProvider,
      Provider<CameraRemoteShootingUseCase> remoteShootingUCProvider,
      Provider<DecodeImageUseCase> decodeImageUseCaseProvider,
      Provider<SaveImageCaptureUseCase> saveImageCaptureUseCaseProvider,
      Provider<CameraOrientationListenerUseCase> cameraOrientationListenerUseCaseProvider,
      Provider<GetCameraOrientationUseCase> getCameraOrientationUseCaseProvider,
      Provider<RemoveInsertSDCardListenerUseCase> removeInsertSDCardListenerUseCaseProvider,
      Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesInCameraDeviceUseCaseProvider) {
    this.cameraManagerProvider = cameraManagerProvider;
    this.getWIFISignalStrengthUCProvider = getWIFISignalStrengthUCProvider;
    this.gpsSettingUCProvider = gpsSettingUCProvider;
    this.videoResolutionUCProvider = videoResolutionUCProvider;
    this.photoResolutionUCProvider = photoResolutionUCProvider;
    this.settingCameraStatusUCProvider = settingCameraStatusUCProvider;
    this.getSpaceHardwareInfoUseCaseProvider = getSpaceHardwareInfoUseCaseProvider;
    this.downloadThumbUCProvider = downloadThumbUCProvider;
    this.remoteRecordUCProvider = remoteRecordUCProvider;
    this.remoteShootingUCProvider = remoteShootingUCProvider;
    this.decodeImageUseCaseProvider = decodeImageUseCaseProvider;
    this.saveImageCaptureUseCaseProvider = saveImageCaptureUseCaseProvider;
    this.cameraOrientationListenerUseCaseProvider = cameraOrientationListenerUseCaseProvider;
    this.getCameraOrientationUseCaseProvider = getCameraOrientationUseCaseProvider;
    this.removeInsertSDCardListenerUseCaseProvider = removeInsertSDCardListenerUseCaseProvider;
    this.getMediaFilesInCameraDeviceUseCaseProvider = getMediaFilesInCameraDeviceUseCaseProvider;
  }

  @Override
  public CameraStreamPresenter get() {
    // Java evaluates these provider calls left to right, so if one throws, the later ones are
    // never resolved and no presenter is built. Each call yields a new CameraStreamPresenter; any
    // reuse would have to come from a scope outside this factory.
    return newInstance(cameraManagerProvider.get(), getWIFISignalStrengthUCProvider.get(), gpsSettingUCProvider.get(), videoResolutionUCProvider.get(), photoResolutionUCProvider.get(), settingCameraStatusUCProvider.get(), getSpaceHardwareInfoUseCaseProvider.get(), downloadThumbUCProvider.get(), remoteRecordUCProvider.get(), remoteShootingUCProvider.get(), decodeImageUseCaseProvider.get(), saveImageCaptureUseCaseProvider.get(), cameraOrientationListenerUseCaseProvider.get(), getCameraOrientationUseCaseProvider.get(), removeInsertSDCardListenerUseCaseProvider.get(), getMediaFilesInCameraDeviceUseCaseProvider.get());
  }

  // Static entry point with the same parameter list and order as the constructor.
  public static CameraStreamPresenter_Factory create(
      Provider<CameraDevicesManager> cameraManagerProvider,
      Provider<GetWIFISignalStrengthUseCase> getWIFISignalStrengthUCProvider,
      Provider<GPSSettingUseCase> gpsSettingUCProvider,
      Provider<VideoResolutionUseCase> videoResolutionUCProvider,
      Provider<PhotoResolutionUseCase> photoResolutionUCProvider,
      Provider<CameraStatusUseCase> settingCameraStatusUCProvider,
      Provider<GetSpaceHardwareInfoUseCase> getSpaceHardwareInfoUseCaseProvider,
      Provider<CacheRemoteThumbFileUseCase> downloadThumbUCProvider,
      Provider<CameraRemoteRecordUseCase> remoteRecordUCProvider,
      Provider<CameraRemoteShootingUseCase> remoteShootingUCProvider,
      Provider<DecodeImageUseCase> decodeImageUseCaseProvider,
      Provider<SaveImageCaptureUseCase> saveImageCaptureUseCaseProvider,
      Provider<CameraOrientationListenerUseCase> cameraOrientationListenerUseCaseProvider,
      Provider<GetCameraOrientationUseCase> getCameraOrientationUseCaseProvider,
      Provider<RemoveInsertSDCardListenerUseCase> removeInsertSDCardListenerUseCaseProvider,
      Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesInCameraDeviceUseCaseProvider) {
    return new CameraStreamPresenter_Factory(cameraManagerProvider, getWIFISignalStrengthUCProvider, gpsSettingUCProvider, videoResolutionUCProvider, photoResolutionUCProvider, settingCameraStatusUCProvider, getSpaceHardwareInfoUseCaseProvider, downloadThumbUCProvider, remoteRecordUCProvider, remoteShootingUCProvider, decodeImageUseCaseProvider, saveImageCaptureUseCaseProvider, cameraOrientationListenerUseCaseProvider, getCameraOrientationUseCaseProvider, removeInsertSDCardListenerUseCaseProvider, getMediaFilesInCameraDeviceUseCaseProvider);
  }

  // Builds a presenter directly from already resolved dependencies, bypassing the providers.
  public static CameraStreamPresenter newInstance(CameraDevicesManager cameraManager,
      GetWIFISignalStrengthUseCase getWIFISignalStrengthUC, GPSSettingUseCase gpsSettingUC,
      VideoResolutionUseCase videoResolutionUC, PhotoResolutionUseCase photoResolutionUC,
      CameraStatusUseCase settingCameraStatusUC,
      GetSpaceHardwareInfoUseCase getSpaceHardwareInfoUseCase,
      CacheRemoteThumbFileUseCase downloadThumbUC, CameraRemoteRecordUseCase remoteRecordUC,
      CameraRemoteShootingUseCase remoteShootingUC, DecodeImageUseCase decodeImageUseCase,
      SaveImageCaptureUseCase saveImageCaptureUseCase,
      CameraOrientationListenerUseCase cameraOrientationListenerUseCase,
      GetCameraOrientationUseCase getCameraOrientationUseCase,
      RemoveInsertSDCardListenerUseCase removeInsertSDCardListenerUseCase,
      GetMediaFilesInCameraDeviceUseCase getMediaFilesInCameraDeviceUseCase) {
    // Arguments are passed positionally in CameraStreamPresenter's constructor order.
    return new CameraStreamPresenter(cameraManager, getWIFISignalStrengthUC, gpsSettingUC, videoResolutionUC, photoResolutionUC, settingCameraStatusUC, getSpaceHardwareInfoUseCase, downloadThumbUC, remoteRecordUC, remoteShootingUC, decodeImageUseCase, saveImageCaptureUseCase, cameraOrientationListenerUseCase, getCameraOrientationUseCase, removeInsertSDCardListenerUseCase, getMediaFilesInCameraDeviceUseCase);
  }
}
