/*
 * Builds the object graph for the app's activities, screens, dialogs and action sheets, and hands
 * each one its presenter. Builder collects a ScreenModule, an AppComponent and an optional
 * RepositoriesModule, and build() turns them into a ScreenComponentImpl. Its initialize() wires
 * the repository providers once, and each of those creates its repository lazily and then keeps it
 * for the component's lifetime. Each inject(...) call then builds a new presenter, along with new
 * use cases around the shared repositories, and sets it on the target through that target's
 * MembersInjector. Objects owned by AppComponent are fetched on demand through small Provider
 * adapters or direct calls, and each result is checked for null.
 */
package com.fenrovex.typef.di.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovex.typef.base.CanonBaseActivity_MembersInjector;
import com.fenrovex.typef.common.effect.BasicEffectPresenter;
import com.fenrovex.typef.common.effect.BasicEffectView;
import com.fenrovex.typef.common.effect.BasicEffectView_MembersInjector;
import com.fenrovex.typef.common.effect.colortone.GlFilterManager;
import com.fenrovex.typef.common.utils.ICanonLocationHelper;
import com.fenrovex.typef.common.utils.StackDownload;
import com.fenrovex.typef.common.view.DeleteDialog;
import com.fenrovex.typef.common.view.DeleteDialog_MembersInjector;
import com.fenrovex.typef.common.view.progress.ProgressWithCancelDialog;
import com.fenrovex.typef.common.view.progress.ProgressWithCancelDialogPresenter;
import com.fenrovex.typef.common.view.progress.ProgressWithCancelDialog_MembersInjector;
import com.fenrovex.typef.db.dao.CameraDao;
import com.fenrovex.typef.db.dao.EffectDAO;
import com.fenrovex.typef.db.dao.NotificationDao;
import com.fenrovex.typef.db.dao.StickerCategoryDAO;
import com.fenrovex.typef.di.module.RepositoriesModule;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideAboutInfoRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideCameraActionRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideFirmwareRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideHardwareRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideLocalCameraDeviceRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideLocalNotificationRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideLocalizeRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideLocationRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideNetworkConnectorRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideRealBLEConnectorRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideRealCameraDeviceRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideRealDataLocalRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideRealDecodeImageRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideRealEffectsRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideRealLocalMediaRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideRealMiniPrinterRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideRealNotificationRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideRealSettingRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideRealWifiConnectorRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideStickerCategoryRepositoryFactory;
import com.fenrovex.typef.di.module.RepositoriesModule_ProvideUserGuideRepositoryFactory;
import com.fenrovex.typef.di.module.ScreenModule;
import com.fenrovex.typef.di.module.ScreenModule_ProvideContextFactory;
import com.fenrovex.typef.di.module.ScreenModule_ProvideStackDownloadFactory;
import com.fenrovex.typef.networking.NetworkingService;
import com.fenrovex.typef.repositories.about.IAboutInfoRepository;
import com.fenrovex.typef.repositories.about.usecase.ReadInformationUseCase;
import com.fenrovex.typef.repositories.about.usecase.ReadLicenseUseCase;
import com.fenrovex.typef.repositories.about.usecase.ReadPrivacyUseCase;
import com.fenrovex.typef.repositories.cameraaction.ICameraActionRepository;
import com.fenrovex.typef.repositories.cameraaction.usecase.CameraOrientationListenerUseCase;
import com.fenrovex.typef.repositories.cameraaction.usecase.CameraRemoteRecordUseCase;
import com.fenrovex.typef.repositories.cameraaction.usecase.CameraRemoteShootingUseCase;
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.cameradevice.ILocalCameraDeviceRepository;
import com.fenrovex.typef.repositories.cameradevice.usecase.AddCameraDeviceUseCase;
import com.fenrovex.typef.repositories.cameradevice.usecase.GetAllCameraDeviceUseCase;
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveCameraDeviceUseCase;
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveInsertSDCardListenerUseCase;
import com.fenrovex.typef.repositories.cameradevice.usecase.UpdateCameraDeviceUseCase;
import com.fenrovex.typef.repositories.connector.ble.BLEConnectorRepository;
import com.fenrovex.typef.repositories.connector.ble.IBLEConnectorRepository;
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEHandoverRequestUseCase;
import com.fenrovex.typef.repositories.connector.ble.usecase.ConnectBLECameraDeviceUseCase;
import com.fenrovex.typef.repositories.connector.ble.usecase.ProcessAPModeUseCase;
import com.fenrovex.typef.repositories.connector.network.INetworkConnectorRepository;
import com.fenrovex.typef.repositories.connector.network.usecase.CheckNetworkConnectorUseCase;
import com.fenrovex.typef.repositories.connector.wifi.IWifiConnectorRepository;
import com.fenrovex.typef.repositories.connector.wifi.usecase.CheckWifiConnectedUseCase;
import com.fenrovex.typef.repositories.connector.wifi.usecase.ConnectWIFICameraDeviceUseCase;
import com.fenrovex.typef.repositories.connector.wifi.usecase.GetWIFISignalStrengthUseCase;
import com.fenrovex.typef.repositories.data.DataLocalRepository;
import com.fenrovex.typef.repositories.data.IDataLocalRepository;
import com.fenrovex.typef.repositories.data.usecase.CheckEULAUseCase;
import com.fenrovex.typef.repositories.data.usecase.CheckTutorialUseCase;
import com.fenrovex.typef.repositories.data.usecase.SetLaunchedSplashUseCase;
import com.fenrovex.typef.repositories.decodeimage.IDecodeImageRepository;
import com.fenrovex.typef.repositories.decodeimage.usecase.DecodeImageUseCase;
import com.fenrovex.typef.repositories.decodeimage.usecase.DecodeImageUseCase_Factory;
import com.fenrovex.typef.repositories.download.FileDownloadUseCase;
import com.fenrovex.typef.repositories.effect.IEffectRepository;
import com.fenrovex.typef.repositories.effect.IStickerCategoryRepository;
import com.fenrovex.typef.repositories.effect.usecase.CreateBitmapApplyEffectUseCase;
import com.fenrovex.typef.repositories.effect.usecase.EffectUseCase;
import com.fenrovex.typef.repositories.effect.usecase.LocalEffectsUseCase;
import com.fenrovex.typef.repositories.effect.usecase.StickerCategoryUseCase;
import com.fenrovex.typef.repositories.effect.usecase.UpdateExpiredEffectsUseCase;
import com.fenrovex.typef.repositories.firmware.IFirmwareRepository;
import com.fenrovex.typef.repositories.firmware.usecase.CancelPutFileUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.CheckUpdatableUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.DownloadFirmwareUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareSharedPrefManageUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareUpdateUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.GetFirmwareInfoServerUseCase;
import com.fenrovex.typef.repositories.firmware.usecase.SendFirmwareFileUseCase;
import com.fenrovex.typef.repositories.guide.IUserGuideRepository;
import com.fenrovex.typef.repositories.guide.usecase.CheckGoogleDriverInstalledUseCase;
import com.fenrovex.typef.repositories.guide.usecase.DownloadUserGuideUseCase;
import com.fenrovex.typef.repositories.guide.usecase.HandleDownloadFailUseCase;
import com.fenrovex.typef.repositories.guide.usecase.LoadUserGuideURLUseCase;
import com.fenrovex.typef.repositories.guide.usecase.ReadFAQCameraUseCase;
import com.fenrovex.typef.repositories.guide.usecase.ReadFAQPrinterUseCase;
import com.fenrovex.typef.repositories.guide.usecase.RenderPdfUseCase;
import com.fenrovex.typef.repositories.hardware.IHardwareRepository;
import com.fenrovex.typef.repositories.hardware.usecase.GetCameraOrientationUseCase;
import com.fenrovex.typef.repositories.hardware.usecase.GetOperationModeUseCase;
import com.fenrovex.typef.repositories.hardware.usecase.GetSpaceHardwareInfoUseCase;
import com.fenrovex.typef.repositories.localization.ILocalizationRepository;
import com.fenrovex.typef.repositories.localization.usecase.GetCurrentRegionUseCase;
import com.fenrovex.typef.repositories.localization.usecase.GetLanguagesRegionSupportUseCase;
import com.fenrovex.typef.repositories.localization.usecase.LocalizationUseCase;
import com.fenrovex.typef.repositories.location.ILocationRepository;
import com.fenrovex.typef.repositories.location.usecase.GetLatLonMediaUseCase;
import com.fenrovex.typef.repositories.location.usecase.GetLocationOfImageUseCase;
import com.fenrovex.typef.repositories.media.ICameraDeviceMediaRepository;
import com.fenrovex.typef.repositories.media.ILocalMediaRepository;
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteOriginFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteOriginFileUseCase_Factory;
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteThumbFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteThumbFileUseCase_Factory;
import com.fenrovex.typef.repositories.media.usecase.CancelDownloadRemoteFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.CaptureImageUseCase;
import com.fenrovex.typef.repositories.media.usecase.CheckExistLocalStorageUseCase;
import com.fenrovex.typef.repositories.media.usecase.ClearEditImageCache;
import com.fenrovex.typef.repositories.media.usecase.DeleteFileCameraDeviceUseCase;
import com.fenrovex.typef.repositories.media.usecase.DeleteLocalMediaUseCase;
import com.fenrovex.typef.repositories.media.usecase.DownloadRemoteFileUseCase;
import com.fenrovex.typef.repositories.media.usecase.GainFocusAudioUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetDurationVideoUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetImageRotationUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesCanonFolderUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesInCameraDeviceUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesInCameraDeviceUseCase_Factory;
import com.fenrovex.typef.repositories.media.usecase.GetResolutionImageUseCase_Factory;
import com.fenrovex.typef.repositories.media.usecase.GetVideoDurationByPathUseCase;
import com.fenrovex.typef.repositories.media.usecase.GetWidthHeightVideoUseCase;
import com.fenrovex.typef.repositories.media.usecase.MultiDeleteMediaUseCase;
import com.fenrovex.typef.repositories.media.usecase.MultiDownloadMediaUseCase;
import com.fenrovex.typef.repositories.media.usecase.SaveImageCaptureUseCase;
import com.fenrovex.typef.repositories.media.usecase.ScanMediaUseCase;
import com.fenrovex.typef.repositories.media.usecase.SetCLNTInfoUseCase;
import com.fenrovex.typef.repositories.media.usecase.SetCLNTInfoUseCase_Factory;
import com.fenrovex.typef.repositories.media.usecase.ShareImageMiniPrinterUseCase;
import com.fenrovex.typef.repositories.media.usecase.TrimVideoUseCase;
import com.fenrovex.typef.repositories.notification.ILocalNotificationRepository;
import com.fenrovex.typef.repositories.notification.INotificationRepository;
import com.fenrovex.typef.repositories.notification.usecase.DeleteNotificationLocalUseCase;
import com.fenrovex.typef.repositories.notification.usecase.GetNotificationsLocalUseCase;
import com.fenrovex.typef.repositories.notification.usecase.GetNotificationsUseCase;
import com.fenrovex.typef.repositories.notification.usecase.NotificationFCMUseCase;
import com.fenrovex.typef.repositories.notification.usecase.SynchronizeNotificationLocalUseCase;
import com.fenrovex.typef.repositories.notification.usecase.UpdateStatusNotificationLocalUseCase;
import com.fenrovex.typef.repositories.printer.IMiniPrinterRepository;
import com.fenrovex.typef.repositories.printer.usecase.CheckMiniPrinterInstalledUseCase;
import com.fenrovex.typef.repositories.printer.usecase.CheckMiniPrinterSupportedUseCase;
import com.fenrovex.typef.repositories.settings.ISettingRepository;
import com.fenrovex.typef.repositories.settings.usecase.AutoPowerOffUseCase;
import com.fenrovex.typef.repositories.settings.usecase.CameraStatusUseCase;
import com.fenrovex.typef.repositories.settings.usecase.FormatSDCardUseCase;
import com.fenrovex.typef.repositories.settings.usecase.GPSSettingUseCase;
import com.fenrovex.typef.repositories.settings.usecase.LanguageSettingUseCase;
import com.fenrovex.typef.repositories.settings.usecase.LanguageSettingUseCase_Factory;
import com.fenrovex.typef.repositories.settings.usecase.NotificationSettingsUseCase;
import com.fenrovex.typef.repositories.settings.usecase.PhotoResolutionUseCase;
import com.fenrovex.typef.repositories.settings.usecase.VideoResolutionUseCase;
import com.fenrovex.typef.screen.HomeActivity;
import com.fenrovex.typef.screen.HomeActivity_MembersInjector;
import com.fenrovex.typef.screen.HomeContainerPresenter;
import com.fenrovex.typef.screen.about.AboutPresenter;
import com.fenrovex.typef.screen.about.AboutScreen;
import com.fenrovex.typef.screen.about.AboutScreen_MembersInjector;
import com.fenrovex.typef.screen.adddevicemanual.AddDeviceManualActionSheet;
import com.fenrovex.typef.screen.adddevicemanual.AddDeviceManualActionSheet_MembersInjector;
import com.fenrovex.typef.screen.adddevicemanual.AddDeviceManualPresenter;
import com.fenrovex.typef.screen.addtutorial.AddDeviceTutorialPresenter;
import com.fenrovex.typef.screen.addtutorial.AddDeviceTutorialScreen;
import com.fenrovex.typef.screen.addtutorial.AddDeviceTutorialScreen_MembersInjector;
import com.fenrovex.typef.screen.bledevices.BLEDevicesActionSheet;
import com.fenrovex.typef.screen.bledevices.BLEDevicesActionSheet_MembersInjector;
import com.fenrovex.typef.screen.bledevices.BLEDevicesPresenter;
import com.fenrovex.typef.screen.browsing.GalleryPresenter;
import com.fenrovex.typef.screen.browsing.GalleryScreen;
import com.fenrovex.typef.screen.browsing.GalleryScreen_MembersInjector;
import com.fenrovex.typef.screen.browsing.album.AlbumPresenter;
import com.fenrovex.typef.screen.browsing.album.AlbumScreen;
import com.fenrovex.typef.screen.browsing.album.AlbumScreen_MembersInjector;
import com.fenrovex.typef.screen.browsing.calendar.CalendarPresenter;
import com.fenrovex.typef.screen.browsing.calendar.CalendarScreen;
import com.fenrovex.typef.screen.browsing.calendar.CalendarScreen_MembersInjector;
import com.fenrovex.typef.screen.browsing.date.GalleryDatePresenter;
import com.fenrovex.typef.screen.browsing.date.GalleryDateScreen;
import com.fenrovex.typef.screen.browsing.date.GalleryDateScreen_MembersInjector;
import com.fenrovex.typef.screen.browsing.presendimage.PreSendImagePresenter;
import com.fenrovex.typef.screen.browsing.presendimage.PreSendImageScreen;
import com.fenrovex.typef.screen.browsing.presendimage.PreSendImageScreen_MembersInjector;
import com.fenrovex.typef.screen.browsing.viewer.DownloadDialog;
import com.fenrovex.typef.screen.browsing.viewer.DownloadDialogPresenter;
import com.fenrovex.typef.screen.browsing.viewer.DownloadDialog_MembersInjector;
import com.fenrovex.typef.screen.browsing.viewer.ViewerPresenter;
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen;
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen_MembersInjector;
import com.fenrovex.typef.screen.camera.CameraStreamPresenter;
import com.fenrovex.typef.screen.camera.CameraStreamScreen;
import com.fenrovex.typef.screen.camera.CameraStreamScreen_MembersInjector;
import com.fenrovex.typef.screen.camera.timer.TimerControlCaptureDialog;
import com.fenrovex.typef.screen.camera.timer.TimerControlCaptureDialog_MembersInjector;
import com.fenrovex.typef.screen.camera.timer.TimerControlCapturePresenter;
import com.fenrovex.typef.screen.config.ConfigPresenter;
import com.fenrovex.typef.screen.config.ConfigScreen;
import com.fenrovex.typef.screen.config.ConfigScreen_MembersInjector;
import com.fenrovex.typef.screen.config.image.ConfigImagePresenter;
import com.fenrovex.typef.screen.config.image.ConfigImageScreen;
import com.fenrovex.typef.screen.config.image.ConfigImageScreen_MembersInjector;
import com.fenrovex.typef.screen.config.video.ConfigVideoPresenter;
import com.fenrovex.typef.screen.config.video.ConfigVideoScreen;
import com.fenrovex.typef.screen.config.video.ConfigVideoScreen_MembersInjector;
import com.fenrovex.typef.screen.connectionhelp.ConnectionHelpPresenter;
import com.fenrovex.typef.screen.connectionhelp.ConnectionHelpScreen;
import com.fenrovex.typef.screen.connectionhelp.ConnectionHelpScreen_MembersInjector;
import com.fenrovex.typef.screen.editing.photoediting.PhotoEditingPresenter;
import com.fenrovex.typef.screen.editing.photoediting.PhotoEditingScreen;
import com.fenrovex.typef.screen.editing.photoediting.PhotoEditingScreen_MembersInjector;
import com.fenrovex.typef.screen.editing.utils.StackApplyEffectToThumbImage;
import com.fenrovex.typef.screen.editing.videoediting.VideoEditingPresenter;
import com.fenrovex.typef.screen.editing.videoediting.VideoEditingScreen;
import com.fenrovex.typef.screen.editing.videoediting.VideoEditingScreen_MembersInjector;
import com.fenrovex.typef.screen.eula.EULAPresenter;
import com.fenrovex.typef.screen.eula.EULAScreen;
import com.fenrovex.typef.screen.eula.EULAScreen_MembersInjector;
import com.fenrovex.typef.screen.home.HomePresenter;
import com.fenrovex.typef.screen.home.HomeScreen;
import com.fenrovex.typef.screen.home.HomeScreen_MembersInjector;
import com.fenrovex.typef.screen.notification.NotificationPresenter;
import com.fenrovex.typef.screen.notification.NotificationScreen;
import com.fenrovex.typef.screen.notification.NotificationScreen_MembersInjector;
import com.fenrovex.typef.screen.selectdevice.SelectDeviceActionSheet;
import com.fenrovex.typef.screen.selectdevice.SelectDeviceActionSheet_MembersInjector;
import com.fenrovex.typef.screen.selectdevice.SelectDevicePresenter;
import com.fenrovex.typef.screen.settings.SettingPresenter;
import com.fenrovex.typef.screen.settings.SettingScreen;
import com.fenrovex.typef.screen.settings.SettingScreen_MembersInjector;
import com.fenrovex.typef.screen.settings.devices.DeviceInfoPresenter;
import com.fenrovex.typef.screen.settings.devices.DeviceInfoScreen;
import com.fenrovex.typef.screen.settings.devices.DeviceInfoScreen_MembersInjector;
import com.fenrovex.typef.screen.settings.sheet.autooff.PowerOffActionSheetPresenter;
import com.fenrovex.typef.screen.settings.sheet.autooff.SettingPowerOffActionSheet;
import com.fenrovex.typef.screen.settings.sheet.autooff.SettingPowerOffActionSheet_MembersInjector;
import com.fenrovex.typef.screen.settings.sheet.language.SettingLanguageActionSheet;
import com.fenrovex.typef.screen.settings.sheet.language.SettingLanguageActionSheetPresenter;
import com.fenrovex.typef.screen.settings.sheet.language.SettingLanguageActionSheet_MembersInjector;
import com.fenrovex.typef.screen.splash.SplashActivity;
import com.fenrovex.typef.screen.splash.SplashActivity_MembersInjector;
import com.fenrovex.typef.screen.splash.SplashPresenter;
import com.fenrovex.typef.screen.tutorial.TutorialPresenter;
import com.fenrovex.typef.screen.tutorial.TutorialScreen;
import com.fenrovex.typef.screen.tutorial.TutorialScreen_MembersInjector;
import com.fenrovex.typef.screen.userguide.UserGuidePresenter;
import com.fenrovex.typef.screen.userguide.UserGuideScreen;
import com.fenrovex.typef.screen.userguide.UserGuideScreen_MembersInjector;
import com.fenrovex.typef.screen.userguide.pdfview.PDFViewPresenter;
import com.fenrovex.typef.screen.userguide.pdfview.PDFViewScreen;
import com.fenrovex.typef.screen.userguide.pdfview.PDFViewScreen_MembersInjector;
import com.fenrovex.typef.screen.webview.WebViewPagePresenter;
import com.fenrovex.typef.screen.webview.WebViewPageScreen;
import com.fenrovex.typef.screen.webview.WebViewPageScreen_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holder for the builder and the component implementation. The private constructor keeps the outer
 * class from being instantiated, so builder() is the only way in.
 */
public final class DaggerScreenComponent {
  private DaggerScreenComponent() {
  }

  /**
   * Returns a new, empty Builder on every call. Builders are never shared, so two calls can
   * configure two independent components with different modules or parents.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the three inputs of a component. Setters can be called in any order and more than
   * once; the last non-null value wins. Nothing is validated until build().
   */
  public static final class Builder {
    /**
     * Required. build() has no default for it and fails if it is still null.
     */
    private ScreenModule screenModule;

    /**
     * Optional. build() puts a new RepositoriesModule here when none was set, and that default
     * then stays on the builder.
     */
    private RepositoriesModule repositoriesModule;

    /**
     * Required parent. It supplies the app-wide objects used throughout: camera devices manager,
     * shared preferences, location helper, DAOs, BLE scanner, networking service and others.
     */
    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on a null argument, so a missing
     * module fails at the call site rather than later in build(). Returns this so calls can be
     * chained.
     */
    public Builder screenModule(ScreenModule screenModule) {
      this.screenModule = Preconditions.checkNotNull(screenModule);
      return this;
    }

    /**
     * A null argument is rejected here even though the module is optional. To get the default
     * module, leave this setter uncalled instead of passing null.
     */
    public Builder repositoriesModule(RepositoriesModule repositoriesModule) {
      this.repositoriesModule = Preconditions.checkNotNull(repositoriesModule);
      return this;
    }

    /**
     * Rejects null immediately, as the other setters do. The component keeps this reference for
     * its whole life and calls it again on every injection.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Checks screenModule first and appComponent second. checkBuilderRequirement throws
     * IllegalStateException naming the missing class, so with both unset the error names
     * ScreenModule. Example: builder().appComponent(c).build() fails on ScreenModule, while
     * builder().screenModule(m).appComponent(c).build() succeeds with a default
     * RepositoriesModule.
     */
    public ScreenComponent build() {
      Preconditions.checkBuilderRequirement(screenModule, ScreenModule.class);
      // The default is stored on the builder itself. A second build() on the same builder
      // therefore reuses this same RepositoriesModule instance instead of creating another.
      if (repositoriesModule == null) {
        this.repositoriesModule = new RepositoriesModule();
      }
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      // Each build() returns a new ScreenComponentImpl with its own memoized repositories, even
      // when it comes from the same builder. Two components therefore never share repository
      // instances, though they can share AppComponent objects.
      return new ScreenComponentImpl(screenModule, repositoriesModule, appComponent);
    }
  }

  /**
   * Adapts AppComponent.provideNetworkingService() to Provider so the repository factories in
   * initialize() can take it as a dependency. Nothing is cached here: every get() asks the parent
   * component again.
   */
  private static final class ProvideNetworkingServiceProvider implements Provider<NetworkingService> {
    private final AppComponent appComponent;

    ProvideNetworkingServiceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public NetworkingService get() {
      // checkNotNullFromComponent throws NullPointerException if the parent returns null. A
      // missing binding therefore surfaces at the first get() instead of later inside a
      // repository.
      return Preconditions.checkNotNullFromComponent(appComponent.provideNetworkingService());
    }
  }

  /**
   * Same adapter pattern for the location helper. In initialize() it is passed to the
   * notification, localize, user-guide and about repository factories.
   */
  private static final class ProvideCanonLocationHelperProvider implements Provider<ICanonLocationHelper> {
    private final AppComponent appComponent;

    ProvideCanonLocationHelperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ICanonLocationHelper get() {
      return Preconditions.checkNotNullFromComponent(appComponent.provideCanonLocationHelper());
    }
  }

  /**
   * Wraps the parent's application Context, which is separate from provideContextProvider (that
   * one comes from ScreenModule). In initialize() only the localize repository factory is given
   * this provider.
   */
  private static final class ProvideApplicationContextProvider implements Provider<Context> {
    private final AppComponent appComponent;

    ProvideApplicationContextProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNullFromComponent(appComponent.provideApplicationContext());
    }
  }

  /**
   * Camera devices manager adapter. It feeds the setting, firmware, camera-device, hardware, BLE,
   * wifi and camera-action repository factories, plus the unscoped SetCLNTInfo and remote-file
   * cache factories.
   */
  private static final class ProvideCameraDeviceManagerProvider implements Provider<CameraDevicesManager> {
    private final AppComponent appComponent;

    ProvideCameraDeviceManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public CameraDevicesManager get() {
      return Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager());
    }
  }

  /**
   * SharedPreferences adapter read on each get(). In initialize() it feeds the setting, firmware
   * and BLE repository factories and the origin-file cache factory.
   */
  private static final class ProvideSettingsSharedPreferenceProvider implements Provider<SharedPreferences> {
    private final AppComponent appComponent;

    ProvideSettingsSharedPreferenceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SharedPreferences get() {
      return Preconditions.checkNotNullFromComponent(appComponent.provideSettingsSharedPreference());
    }
  }

  /**
   * This adapter and the three that follow each pass one DAO to exactly one repository factory in
   * initialize(): effects, sticker categories, local camera devices and local notifications,
   * respectively.
   */
  private static final class ProvideEffectDaoProvider implements Provider<EffectDAO> {
    private final AppComponent appComponent;

    ProvideEffectDaoProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public EffectDAO get() {
      return Preconditions.checkNotNullFromComponent(appComponent.provideEffectDao());
    }
  }

  private static final class ProvideStickerCategoryDaoProvider implements Provider<StickerCategoryDAO> {
    private final AppComponent appComponent;

    ProvideStickerCategoryDaoProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public StickerCategoryDAO get() {
      return Preconditions.checkNotNullFromComponent(appComponent.provideStickerCategoryDao());
    }
  }

  private static final class ProvideCameraDaoProvider implements Provider<CameraDao> {
    private final AppComponent appComponent;

    ProvideCameraDaoProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public CameraDao get() {
      return Preconditions.checkNotNullFromComponent(appComponent.provideCameraDao());
    }
  }

  private static final class ProvideNotificationDaoProvider implements Provider<NotificationDao> {
    private final AppComponent appComponent;

    ProvideNotificationDaoProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public NotificationDao get() {
      return Preconditions.checkNotNullFromComponent(appComponent.provideNotificationDao());
    }
  }

  /**
   * Implements ScreenComponent. Its provider fields are of two kinds. Those wrapped in DoubleCheck
   * create their object on the first get() and return that same object afterwards. The plain
   * adapters and *_Factory providers fetch or build anew on every get(). The private methods below
   * build use cases and presenters by hand, and each call returns new objects; only the memoized
   * repositories and the appComponent objects are shared between them.
   */
  private static final class ScreenComponentImpl implements ScreenComponent {
    private final ScreenComponentImpl screenComponentImpl = this;

    /**
     * Screen-level Context from ScreenModule, memoized so the module method runs at most once per
     * component. Most repositories, plus the download, video-size and wifi-signal use cases, take
     * this Context rather than the application one.
     */
    private Provider<Context> provideContextProvider;

    /**
     * Memoized, so the GalleryDate, Album and Viewer presenters built by one component all receive
     * the same StackDownload object.
     */
    private Provider<StackDownload> provideStackDownloadProvider;

    private Provider<ICanonLocationHelper> provideCanonLocationHelperProvider;

    private Provider<NetworkingService> provideNetworkingServiceProvider;

    /**
     * From here down to 474, most fields hold DoubleCheck-wrapped repository providers. Each
     * repository is created at its first get() and then reused by every use case built from it,
     * for as long as this component lives.
     */
    private Provider<IUserGuideRepository> provideUserGuideRepositoryProvider;

    /**
     * Only the localize repository factory receives this provider. The private methods below call
     * appComponent.provideApplicationContext() directly instead.
     */
    private Provider<Context> provideApplicationContextProvider;

    /**
     * Unscoped: each get() builds a new SetCLNTInfoUseCase. It is handed to the firmware
     * repository factory and to both remote-file cache factories.
     */
    private Provider<SetCLNTInfoUseCase> setCLNTInfoUseCaseProvider;

    private Provider<IWifiConnectorRepository> provideRealWifiConnectorRepositoryProvider;

    private Provider<INetworkConnectorRepository> provideNetworkConnectorRepositoryProvider;

    /**
     * Unscoped provider whose only consumer is the user-guide repository factory. The hand-built
     * languageSettingUseCase() method below is a separate path that wraps the same memoized
     * setting repository.
     */
    private Provider<LanguageSettingUseCase> languageSettingUseCaseProvider;

    private Provider<IAboutInfoRepository> provideAboutInfoRepositoryProvider;

    private Provider<IDecodeImageRepository> provideRealDecodeImageRepositoryProvider;

    private Provider<IMiniPrinterRepository> provideRealMiniPrinterRepositoryProvider;

    private Provider<IFirmwareRepository> provideFirmwareRepositoryProvider;

    private Provider<ILocalizationRepository> provideLocalizeRepositoryProvider;

    private Provider<IDataLocalRepository> provideRealDataLocalRepositoryProvider;

    private Provider<IHardwareRepository> provideHardwareRepositoryProvider;

    private Provider<ICameraDeviceMediaRepository> provideRealCameraDeviceRepositoryProvider;

    private Provider<ISettingRepository> provideRealSettingRepositoryProvider;

    /**
     * Adapter fields like this one are stored so that later factories in initialize() can capture
     * them. They must be assigned before any factory that takes them.
     */
    private Provider<SharedPreferences> provideSettingsSharedPreferenceProvider;

    private Provider<CameraDevicesManager> provideCameraDeviceManagerProvider;

    private Provider<IBLEConnectorRepository> provideRealBLEConnectorRepositoryProvider;

    private Provider<ILocalCameraDeviceRepository> provideLocalCameraDeviceRepositoryProvider;

    private Provider<IStickerCategoryRepository> provideStickerCategoryRepositoryProvider;

    private Provider<INotificationRepository> provideRealNotificationRepositoryProvider;

    /**
     * Unscoped cache factories are passed, as providers, into the StackDownload factory. They are
     * separate from the hand-built cacheRemote*UseCase() methods, which the presenters receive.
     */
    private Provider<CacheRemoteThumbFileUseCase> cacheRemoteThumbFileUseCaseProvider;

    private Provider<CacheRemoteOriginFileUseCase> cacheRemoteOriginFileUseCaseProvider;

    /**
     * Wraps the memoized decode-image repository. Its one consumer in initialize() is the
     * StackDownload factory; the camera stream presenter instead gets decodeImageUseCase() built
     * by hand.
     */
    private Provider<DecodeImageUseCase> decodeImageUseCaseProvider;

    /**
     * Given to the StackDownload factory. The viewer and camera stream presenters get their own
     * instances from getMediaFilesInCameraDeviceUseCase() instead.
     */
    private Provider<GetMediaFilesInCameraDeviceUseCase> getMediaFilesInCameraDeviceUseCaseProvider;

    private Provider<ILocalNotificationRepository> provideLocalNotificationRepositoryProvider;

    private Provider<ILocalMediaRepository> provideRealLocalMediaRepositoryProvider;

    private Provider<ILocationRepository> provideLocationRepositoryProvider;

    private Provider<EffectDAO> provideEffectDaoProvider;

    private Provider<NotificationDao> provideNotificationDaoProvider;

    private Provider<CameraDao> provideCameraDaoProvider;

    private Provider<StickerCategoryDAO> provideStickerCategoryDaoProvider;

    private Provider<ICameraActionRepository> provideCameraActionRepositoryProvider;

    private Provider<IEffectRepository> provideRealEffectsRepositoryProvider;

    /**
     * Kept so the private factory methods can call AppComponent methods directly, each wrapped in
     * checkNotNullFromComponent, instead of going through the adapter providers.
     */
    private final AppComponent appComponent;

    /**
     * Stores the parent first and then wires every provider, so the component is complete before
     * build() returns. initialize() only stores provider references, so no module or parent method
     * runs during construction.
     */
    private ScreenComponentImpl(ScreenModule screenModuleParam,
        RepositoriesModule repositoriesModuleParam, AppComponent appComponentParam) {
      this.appComponent = appComponentParam;
      initialize(screenModuleParam, repositoriesModuleParam, appComponentParam);
    }

    /**
     * Each private method like this one returns a new use case per call. Only the repository it
     * wraps, here the memoized notification repository, is shared across calls and across
     * presenters.
     */
    private NotificationFCMUseCase notificationFCMUseCase() {
      return new NotificationFCMUseCase(provideRealNotificationRepositoryProvider.get());
    }

    /**
     * New on every call and independent of languageSettingUseCaseProvider. Both paths end up
     * wrapping the same memoized setting repository.
     */
    private LanguageSettingUseCase languageSettingUseCase() {
      return new LanguageSettingUseCase(provideRealSettingRepositoryProvider.get());
    }

    /**
     * Builds a new BLEConnectorRepository straight from the parent's camera manager and
     * preferences on every call. It is therefore a separate object from the memoized one in
     * provideRealBLEConnectorRepositoryProvider that the handover and AP-mode use cases receive.
     */
    private BLEConnectorRepository bLEConnectorRepository() {
      return new BLEConnectorRepository(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), Preconditions.checkNotNullFromComponent(appComponent.provideSettingsSharedPreference()));
    }

    private LocalizationUseCase localizationUseCase() {
      // Each call also runs languageSettingUseCase() and bLEConnectorRepository(), so every
      // LocalizationUseCase owns its own instance of both. The splash, home container, tutorial
      // and language-sheet presenters each get one.
      return new LocalizationUseCase(provideLocalizeRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideCanonLocationHelper()), Preconditions.checkNotNullFromComponent(appComponent.provideSettingsSharedPreference()), languageSettingUseCase(), bLEConnectorRepository());
    }

    private GetCurrentRegionUseCase getCurrentRegionUseCase() {
      // Its only dependency is the location helper, which is fetched from the parent and
      // null-checked on every call.
      return new GetCurrentRegionUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideCanonLocationHelper()));
    }

    private SetLaunchedSplashUseCase setLaunchedSplashUseCase() {
      // Wraps the memoized data-local repository, the same one used by checkEULAUseCase() and
      // checkTutorialUseCase().
      return new SetLaunchedSplashUseCase(provideRealDataLocalRepositoryProvider.get());
    }

    private GetFirmwareInfoServerUseCase getFirmwareInfoServerUseCase() {
      // Shares the memoized firmware repository with the other firmware use cases built here.
      // Repeated calls produce new wrappers around that one repository.
      return new GetFirmwareInfoServerUseCase(provideFirmwareRepositoryProvider.get());
    }

    private FirmwareSharedPrefManageUseCase firmwareSharedPrefManageUseCase() {
      // Called from many places, and each caller gets its own wrapper. For example,
      // splashPresenter() ends up with two: one passed directly and one nested inside
      // checkUpdatableUseCase().
      return new FirmwareSharedPrefManageUseCase(provideFirmwareRepositoryProvider.get());
    }

    private CheckUpdatableUseCase checkUpdatableUseCase() {
      // Builds its own FirmwareSharedPrefManageUseCase rather than reusing one, so every
      // CheckUpdatableUseCase brings a nested instance with it.
      return new CheckUpdatableUseCase(firmwareSharedPrefManageUseCase());
    }

    private CheckEULAUseCase checkEULAUseCase() {
      return new CheckEULAUseCase(provideRealDataLocalRepositoryProvider.get());
    }

    private CheckTutorialUseCase checkTutorialUseCase() {
      // Reads the same memoized data-local repository as checkEULAUseCase(), and also the memoized
      // localize repository.
      return new CheckTutorialUseCase(provideRealDataLocalRepositoryProvider.get(), provideLocalizeRepositoryProvider.get());
    }

    private DataLocalRepository dataLocalRepository() {
      // Builds a new DataLocalRepository from the screen Context on every call. It is separate
      // from the memoized one behind provideRealDataLocalRepositoryProvider, and
      // localEffectsUseCase() is its only caller.
      return new DataLocalRepository(provideContextProvider.get());
    }

    private LocalEffectsUseCase localEffectsUseCase() {
      // Combines a fresh DataLocalRepository with the memoized effects and sticker-category
      // repositories and the parent's local file manager. The splash, photo editing and video
      // editing presenters each get their own.
      return new LocalEffectsUseCase(dataLocalRepository(), provideRealEffectsRepositoryProvider.get(), provideStickerCategoryRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideLocalFileManager()));
    }

    private NotificationSettingsUseCase notificationSettingsUseCase() {
      // Uses the parent's application Context, not the screen Context, together with the memoized
      // setting repository.
      return new NotificationSettingsUseCase(provideRealSettingRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideApplicationContext()));
    }

    private SetCLNTInfoUseCase setCLNTInfoUseCase() {
      // New per call. Every cache or download use case that takes one receives its own
      // SetCLNTInfoUseCase instead of sharing one.
      return new SetCLNTInfoUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private CacheRemoteThumbFileUseCase cacheRemoteThumbFileUseCase() {
      // A single call creates two objects: this use case and a new SetCLNTInfoUseCase. The camera
      // manager comes straight from the parent.
      return new CacheRemoteThumbFileUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), setCLNTInfoUseCase(), provideContextProvider.get());
    }

    private CacheRemoteOriginFileUseCase cacheRemoteOriginFileUseCase() {
      // One call creates four new objects: this use case, two SetCLNTInfoUseCase instances (one
      // passed directly, one inside the thumb use case) and one CacheRemoteThumbFileUseCase.
      return new CacheRemoteOriginFileUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), setCLNTInfoUseCase(), cacheRemoteThumbFileUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideSettingsSharedPreference()), provideContextProvider.get());
    }

    private SplashPresenter splashPresenter() {
      // Java evaluates these fourteen arguments left to right, in the order the presenter's
      // constructor declares them. If any parent call returns null, a NullPointerException is
      // thrown before the presenter exists.
      return new SplashPresenter(notificationFCMUseCase(), localizationUseCase(), getCurrentRegionUseCase(), languageSettingUseCase(), setLaunchedSplashUseCase(), getFirmwareInfoServerUseCase(), firmwareSharedPrefManageUseCase(), checkUpdatableUseCase(), checkEULAUseCase(), checkTutorialUseCase(), localEffectsUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideSynchronizeEffectsManager()), notificationSettingsUseCase(), cacheRemoteOriginFileUseCase());
    }

    private GetAllCameraDeviceUseCase getAllCameraDeviceUseCase() {
      // Shares the memoized local camera-device repository with the add, remove and update device
      // use cases.
      return new GetAllCameraDeviceUseCase(provideLocalCameraDeviceRepositoryProvider.get());
    }

    private UpdateStatusNotificationLocalUseCase updateStatusNotificationLocalUseCase() {
      // Pairs the memoized local notification repository with the parent's location helper, which
      // is fetched on each call.
      return new UpdateStatusNotificationLocalUseCase(provideLocalNotificationRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideCanonLocationHelper()));
    }

    private CheckNetworkConnectorUseCase checkNetworkConnectorUseCase() {
      // Wraps the memoized network-connector repository. The home container, EULA, viewer,
      // notification and web-view presenters each get a separate wrapper.
      return new CheckNetworkConnectorUseCase(provideNetworkConnectorRepositoryProvider.get());
    }

    private GetNotificationsUseCase getNotificationsUseCase() {
      return new GetNotificationsUseCase(provideRealNotificationRepositoryProvider.get());
    }

    private SynchronizeNotificationLocalUseCase synchronizeNotificationLocalUseCase() {
      // Uses the same memoized local notification repository as the update-status, get-local and
      // delete-local use cases, so they all work on one repository object.
      return new SynchronizeNotificationLocalUseCase(provideLocalNotificationRepositoryProvider.get());
    }

    private AddCameraDeviceUseCase addCameraDeviceUseCase() {
      // Combines the memoized local camera-device repository with the parent's camera manager.
      // Both device-connect use cases build their own instance of this.
      return new AddCameraDeviceUseCase(provideLocalCameraDeviceRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private ConnectWIFICameraDeviceUseCase connectWIFICameraDeviceUseCase() {
      // Each call builds its own AddCameraDeviceUseCase and FirmwareSharedPrefManageUseCase.
      // Preferences and the camera manager come from the parent.
      return new ConnectWIFICameraDeviceUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), addCameraDeviceUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideSettingsSharedPreference()), firmwareSharedPrefManageUseCase());
    }

    private ConnectBLECameraDeviceUseCase connectBLECameraDeviceUseCase() {
      // Has the same nested construction as the WIFI variant, plus the application Context and the
      // parent's BLE scanner. The home container, select-device, BLE-devices and add-device-manual
      // presenters each receive their own.
      return new ConnectBLECameraDeviceUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideApplicationContext()), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), addCameraDeviceUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideSettingsSharedPreference()), firmwareSharedPrefManageUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideBLEScanner()));
    }

    private CancelPutFileUseCase cancelPutFileUseCase() {
      // Depends only on the camera manager, which is fetched from the parent on every call.
      return new CancelPutFileUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private DeleteFileCameraDeviceUseCase deleteFileCameraDeviceUseCase() {
      // Wraps the memoized camera-device media repository, the same one that the duration and
      // media-file listing use cases read.
      return new DeleteFileCameraDeviceUseCase(provideRealCameraDeviceRepositoryProvider.get());
    }

    private CancelDownloadRemoteFileUseCase cancelDownloadRemoteFileUseCase() {
      return new CancelDownloadRemoteFileUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private RemoveInsertSDCardListenerUseCase removeInsertSDCardListenerUseCase() {
      // Passed to five presenters (home container, gallery date, gallery, viewer and camera
      // stream), and each one gets a separate instance.
      return new RemoveInsertSDCardListenerUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private HomeContainerPresenter homeContainerPresenter() {
      // Nineteen arguments, all built fresh except the parent objects. Because the WIFI and BLE
      // connect use cases each build their own AddCameraDeviceUseCase and firmware-preference
      // wrapper, one call creates two of each.
      return new HomeContainerPresenter(checkEULAUseCase(), getAllCameraDeviceUseCase(), checkTutorialUseCase(), updateStatusNotificationLocalUseCase(), checkNetworkConnectorUseCase(), getNotificationsUseCase(), synchronizeNotificationLocalUseCase(), connectWIFICameraDeviceUseCase(), connectBLECameraDeviceUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), localizationUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideBLEScanner()), Preconditions.checkNotNullFromComponent(appComponent.provideSettingsSharedPreference()), cancelPutFileUseCase(), deleteFileCameraDeviceUseCase(), checkUpdatableUseCase(), cancelDownloadRemoteFileUseCase(), cacheRemoteOriginFileUseCase(), removeInsertSDCardListenerUseCase());
    }

    private EULAPresenter eULAPresenter() {
      // Just two new use cases. The memoized data-local and network-connector repositories
      // underneath are shared with other presenters.
      return new EULAPresenter(checkEULAUseCase(), checkNetworkConnectorUseCase());
    }

    private TutorialPresenter tutorialPresenter() {
      // Builds its own LocalizationUseCase, which in turn creates a new BLEConnectorRepository, as
      // localizationUseCase() shows.
      return new TutorialPresenter(checkTutorialUseCase(), notificationFCMUseCase(), localizationUseCase());
    }

    private GetOperationModeUseCase getOperationModeUseCase() {
      // Shares the memoized hardware repository with the space-info and camera-orientation use
      // cases.
      return new GetOperationModeUseCase(provideHardwareRepositoryProvider.get());
    }

    private FirmwareUpdateUseCase firmwareUpdateUseCase() {
      return new FirmwareUpdateUseCase(provideFirmwareRepositoryProvider.get());
    }

    private SendFirmwareFileUseCase sendFirmwareFileUseCase() {
      return new SendFirmwareFileUseCase(provideFirmwareRepositoryProvider.get());
    }

    private BLEHandoverRequestUseCase bLEHandoverRequestUseCase() {
      // Uses the memoized BLE repository from initialize(), not the per-call one from
      // bLEConnectorRepository(), along with the memoized network-connector repository.
      return new BLEHandoverRequestUseCase(provideRealBLEConnectorRepositoryProvider.get(), provideNetworkConnectorRepositoryProvider.get());
    }

    private DownloadFirmwareUseCase downloadFirmwareUseCase() {
      // Uses the screen Context plus the memoized firmware repository, the same repository that
      // the update, send and preference use cases share.
      return new DownloadFirmwareUseCase(provideContextProvider.get(), provideFirmwareRepositoryProvider.get());
    }

    private ProcessAPModeUseCase processAPModeUseCase() {
      // Shares the memoized BLE repository with bLEHandoverRequestUseCase(), so both act on one
      // BLE repository object within this component.
      return new ProcessAPModeUseCase(provideRealBLEConnectorRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private HomePresenter homePresenter() {
      // Twelve arguments. Five of them wrap the one memoized firmware repository, and
      // checkUpdatableUseCase() adds a second FirmwareSharedPrefManageUseCase beside the one
      // passed directly.
      return new HomePresenter(getOperationModeUseCase(), checkTutorialUseCase(), checkUpdatableUseCase(), firmwareUpdateUseCase(), sendFirmwareFileUseCase(), bLEHandoverRequestUseCase(), downloadFirmwareUseCase(), firmwareSharedPrefManageUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), processAPModeUseCase(), cancelPutFileUseCase(), deleteFileCameraDeviceUseCase());
    }

    private DownloadRemoteFileUseCase downloadRemoteFileUseCase() {
      // Builds its own SetCLNTInfoUseCase and CancelDownloadRemoteFileUseCase on each call.
      return new DownloadRemoteFileUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), setCLNTInfoUseCase(), cancelDownloadRemoteFileUseCase());
    }

    private ScanMediaUseCase scanMediaUseCase() {
      return new ScanMediaUseCase(provideRealLocalMediaRepositoryProvider.get());
    }

    private MultiDownloadMediaUseCase multiDownloadMediaUseCase() {
      // Creates two CancelDownloadRemoteFileUseCase objects: one inside
      // downloadRemoteFileUseCase() and one passed directly.
      return new MultiDownloadMediaUseCase(downloadRemoteFileUseCase(), scanMediaUseCase(), cancelDownloadRemoteFileUseCase());
    }

    private MultiDeleteMediaUseCase multiDeleteMediaUseCase() {
      // Wraps a fresh DeleteFileCameraDeviceUseCase that sits over the memoized camera-device
      // media repository.
      return new MultiDeleteMediaUseCase(deleteFileCameraDeviceUseCase());
    }

    private GalleryDatePresenter galleryDatePresenter() {
      // Receives the component's single memoized StackDownload, which it shares with the album and
      // viewer presenters. Its other three arguments are new objects.
      return new GalleryDatePresenter(provideStackDownloadProvider.get(), removeInsertSDCardListenerUseCase(), multiDownloadMediaUseCase(), multiDeleteMediaUseCase());
    }

    private CheckExistLocalStorageUseCase checkExistLocalStorageUseCase() {
      // This and the other local-media use cases wrap one memoized local media repository.
      return new CheckExistLocalStorageUseCase(provideRealLocalMediaRepositoryProvider.get());
    }

    private CheckWifiConnectedUseCase checkWifiConnectedUseCase() {
      // Wraps the memoized wifi-connector repository, which is built on the camera manager.
      return new CheckWifiConnectedUseCase(provideRealWifiConnectorRepositoryProvider.get());
    }

    private GetMediaFilesCanonFolderUseCase getMediaFilesCanonFolderUseCase() {
      return new GetMediaFilesCanonFolderUseCase(provideRealLocalMediaRepositoryProvider.get());
    }

    private GetMediaFilesInCameraDeviceUseCase getMediaFilesInCameraDeviceUseCase() {
      // A hand-built instance, separate from the ones getMediaFilesInCameraDeviceUseCaseProvider
      // yields to StackDownload.
      return new GetMediaFilesInCameraDeviceUseCase(provideRealCameraDeviceRepositoryProvider.get());
    }

    private GalleryPresenter galleryPresenter() {
      // Six arguments. The camera manager is fetched from the parent directly, and the other five
      // are new use cases over memoized repositories.
      return new GalleryPresenter(checkExistLocalStorageUseCase(), checkWifiConnectedUseCase(), getMediaFilesCanonFolderUseCase(), getMediaFilesInCameraDeviceUseCase(), removeInsertSDCardListenerUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private RemoveCameraDeviceUseCase removeCameraDeviceUseCase() {
      return new RemoveCameraDeviceUseCase(provideLocalCameraDeviceRepositoryProvider.get());
    }

    private UpdateCameraDeviceUseCase updateCameraDeviceUseCase() {
      // Uses the same memoized local camera-device repository as the get-all and remove use cases,
      // plus the parent's camera manager.
      return new UpdateCameraDeviceUseCase(provideLocalCameraDeviceRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private SelectDevicePresenter selectDevicePresenter() {
      // Seven arguments. It takes its own ConnectBLECameraDeviceUseCase, and the BLE scanner and
      // preferences come from the parent.
      return new SelectDevicePresenter(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), connectBLECameraDeviceUseCase(), getAllCameraDeviceUseCase(), removeCameraDeviceUseCase(), updateCameraDeviceUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideBLEScanner()), Preconditions.checkNotNullFromComponent(appComponent.provideSettingsSharedPreference()));
    }

    private AlbumPresenter albumPresenter() {
      // Shares the memoized StackDownload with galleryDatePresenter() and viewerPresenter(). The
      // download and delete use cases are new.
      return new AlbumPresenter(provideStackDownloadProvider.get(), multiDownloadMediaUseCase(), multiDeleteMediaUseCase());
    }

    private DeleteLocalMediaUseCase deleteLocalMediaUseCase() {
      return new DeleteLocalMediaUseCase(provideRealLocalMediaRepositoryProvider.get());
    }

    private CheckMiniPrinterInstalledUseCase checkMiniPrinterInstalledUseCase() {
      return new CheckMiniPrinterInstalledUseCase(provideRealMiniPrinterRepositoryProvider.get());
    }

    private GetLocationOfImageUseCase getLocationOfImageUseCase() {
      // This and getLatLonMediaUseCase() share the memoized location repository.
      return new GetLocationOfImageUseCase(provideLocationRepositoryProvider.get());
    }

    private GetLatLonMediaUseCase getLatLonMediaUseCase() {
      return new GetLatLonMediaUseCase(provideLocationRepositoryProvider.get());
    }

    private SaveImageCaptureUseCase saveImageCaptureUseCase() {
      return new SaveImageCaptureUseCase(provideRealLocalMediaRepositoryProvider.get());
    }

    private GetDurationVideoUseCase getDurationVideoUseCase() {
      // Reads the memoized camera-device media repository and the screen Context.
      return new GetDurationVideoUseCase(provideRealCameraDeviceRepositoryProvider.get(), provideContextProvider.get());
    }

    private GainFocusAudioUseCase gainFocusAudioUseCase() {
      // Uses the parent's application Context. By contrast, getWidthHeightVideoUseCase() below
      // takes the screen Context.
      return new GainFocusAudioUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideApplicationContext()));
    }

    private GetWidthHeightVideoUseCase getWidthHeightVideoUseCase() {
      return new GetWidthHeightVideoUseCase(provideContextProvider.get());
    }

    private ViewerPresenter viewerPresenter() {
      // Eighteen arguments. It shares the memoized StackDownload with the gallery date and album
      // presenters, while its own getMediaFilesInCameraDeviceUseCase() and
      // cacheRemoteOriginFileUseCase() results are separate from the factory-built ones inside
      // StackDownload.
      return new ViewerPresenter(deleteLocalMediaUseCase(), checkMiniPrinterInstalledUseCase(), getLocationOfImageUseCase(), checkNetworkConnectorUseCase(), deleteFileCameraDeviceUseCase(), scanMediaUseCase(), provideStackDownloadProvider.get(), downloadRemoteFileUseCase(), cancelDownloadRemoteFileUseCase(), getLatLonMediaUseCase(), cacheRemoteOriginFileUseCase(), saveImageCaptureUseCase(), getDurationVideoUseCase(), removeInsertSDCardListenerUseCase(), getMediaFilesInCameraDeviceUseCase(), gainFocusAudioUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), getWidthHeightVideoUseCase());
    }

    private GetWIFISignalStrengthUseCase getWIFISignalStrengthUseCase() {
      // Built from the screen Context alone, with no repository behind it.
      return new GetWIFISignalStrengthUseCase(provideContextProvider.get());
    }

    private GPSSettingUseCase gPSSettingUseCase() {
      // This and the video-resolution, photo-resolution, camera-status, auto power-off and format
      // use cases share the one memoized setting repository.
      return new GPSSettingUseCase(provideRealSettingRepositoryProvider.get());
    }

    private VideoResolutionUseCase videoResolutionUseCase() {
      return new VideoResolutionUseCase(provideRealSettingRepositoryProvider.get());
    }

    private PhotoResolutionUseCase photoResolutionUseCase() {
      return new PhotoResolutionUseCase(provideRealSettingRepositoryProvider.get());
    }

    private CameraStatusUseCase cameraStatusUseCase() {
      return new CameraStatusUseCase(provideRealSettingRepositoryProvider.get());
    }

    private GetSpaceHardwareInfoUseCase getSpaceHardwareInfoUseCase() {
      return new GetSpaceHardwareInfoUseCase(provideHardwareRepositoryProvider.get());
    }

    private CameraRemoteRecordUseCase cameraRemoteRecordUseCase() {
      // Combines the memoized camera-action repository with the parent's camera manager.
      return new CameraRemoteRecordUseCase(provideCameraActionRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private CameraRemoteShootingUseCase cameraRemoteShootingUseCase() {
      // Builds its own CameraStatusUseCase on each call. The camera stream and timer presenters
      // therefore do not share shooting state through this object.
      return new CameraRemoteShootingUseCase(provideCameraActionRepositoryProvider.get(), cameraStatusUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private DecodeImageUseCase decodeImageUseCase() {
      // Hand-built counterpart of decodeImageUseCaseProvider. Both wrap the same memoized
      // decode-image repository.
      return new DecodeImageUseCase(provideRealDecodeImageRepositoryProvider.get());
    }

    private CameraOrientationListenerUseCase cameraOrientationListenerUseCase() {
      return new CameraOrientationListenerUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private GetCameraOrientationUseCase getCameraOrientationUseCase() {
      return new GetCameraOrientationUseCase(provideHardwareRepositoryProvider.get());
    }

    private CameraStreamPresenter cameraStreamPresenter() {
      // Sixteen arguments. It holds two CameraStatusUseCase objects, one passed directly and one
      // inside cameraRemoteShootingUseCase(), both over the same memoized setting repository.
      return new CameraStreamPresenter(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), getWIFISignalStrengthUseCase(), gPSSettingUseCase(), videoResolutionUseCase(), photoResolutionUseCase(), cameraStatusUseCase(), getSpaceHardwareInfoUseCase(), cacheRemoteThumbFileUseCase(), cameraRemoteRecordUseCase(), cameraRemoteShootingUseCase(), decodeImageUseCase(), saveImageCaptureUseCase(), cameraOrientationListenerUseCase(), getCameraOrientationUseCase(), removeInsertSDCardListenerUseCase(), getMediaFilesInCameraDeviceUseCase());
    }

    private CheckMiniPrinterSupportedUseCase checkMiniPrinterSupportedUseCase() {
      return new CheckMiniPrinterSupportedUseCase(provideRealMiniPrinterRepositoryProvider.get());
    }

    private ShareImageMiniPrinterUseCase shareImageMiniPrinterUseCase() {
      return new ShareImageMiniPrinterUseCase(provideRealLocalMediaRepositoryProvider.get());
    }

    private GetImageRotationUseCase getImageRotationUseCase() {
      return new GetImageRotationUseCase(provideRealLocalMediaRepositoryProvider.get());
    }

    private ClearEditImageCache clearEditImageCache() {
      return new ClearEditImageCache(provideRealLocalMediaRepositoryProvider.get());
    }

    private CaptureImageUseCase captureImageUseCase() {
      return new CaptureImageUseCase(provideRealLocalMediaRepositoryProvider.get());
    }

    private PreSendImagePresenter preSendImagePresenter() {
      // Seven new use cases. Four of them wrap the memoized local media repository and two wrap
      // the memoized mini-printer repository.
      return new PreSendImagePresenter(checkMiniPrinterInstalledUseCase(), checkMiniPrinterSupportedUseCase(), shareImageMiniPrinterUseCase(), getImageRotationUseCase(), clearEditImageCache(), captureImageUseCase(), checkWifiConnectedUseCase());
    }

    private ConfigPresenter configPresenter() {
      // The three config presenters each build their own resolution and status use cases. All of
      // them read the same memoized setting repository.
      return new ConfigPresenter(videoResolutionUseCase(), photoResolutionUseCase(), cameraStatusUseCase());
    }

    private ConfigImagePresenter configImagePresenter() {
      return new ConfigImagePresenter(photoResolutionUseCase(), cameraStatusUseCase());
    }

    private ConfigVideoPresenter configVideoPresenter() {
      return new ConfigVideoPresenter(videoResolutionUseCase(), cameraStatusUseCase());
    }

    private GetNotificationsLocalUseCase getNotificationsLocalUseCase() {
      // Shares the memoized local notification repository and adds the parent's location helper.
      return new GetNotificationsLocalUseCase(provideLocalNotificationRepositoryProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.provideCanonLocationHelper()));
    }

    private DeleteNotificationLocalUseCase deleteNotificationLocalUseCase() {
      return new DeleteNotificationLocalUseCase(provideLocalNotificationRepositoryProvider.get());
    }

    private NotificationPresenter notificationPresenter() {
      // Eight arguments. It includes its own ConnectWIFICameraDeviceUseCase, with nested
      // add-device and firmware-preference use cases.
      return new NotificationPresenter(getNotificationsUseCase(), checkNetworkConnectorUseCase(), getNotificationsLocalUseCase(), synchronizeNotificationLocalUseCase(), deleteNotificationLocalUseCase(), updateStatusNotificationLocalUseCase(), connectWIFICameraDeviceUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private ReadFAQPrinterUseCase readFAQPrinterUseCase() {
      return new ReadFAQPrinterUseCase(provideUserGuideRepositoryProvider.get());
    }

    private ReadFAQCameraUseCase readFAQCameraUseCase() {
      return new ReadFAQCameraUseCase(provideUserGuideRepositoryProvider.get());
    }

    private LoadUserGuideURLUseCase loadUserGuideURLUseCase() {
      return new LoadUserGuideURLUseCase(provideUserGuideRepositoryProvider.get());
    }

    private CheckGoogleDriverInstalledUseCase checkGoogleDriverInstalledUseCase() {
      return new CheckGoogleDriverInstalledUseCase(provideUserGuideRepositoryProvider.get());
    }

    private UserGuidePresenter userGuidePresenter() {
      // Four new use cases, all over the one memoized user-guide repository.
      return new UserGuidePresenter(readFAQPrinterUseCase(), readFAQCameraUseCase(), loadUserGuideURLUseCase(), checkGoogleDriverInstalledUseCase());
    }

    private ReadInformationUseCase readInformationUseCase() {
      return new ReadInformationUseCase(provideAboutInfoRepositoryProvider.get());
    }

    private ReadLicenseUseCase readLicenseUseCase() {
      return new ReadLicenseUseCase(provideAboutInfoRepositoryProvider.get());
    }

    private ReadPrivacyUseCase readPrivacyUseCase() {
      return new ReadPrivacyUseCase(provideAboutInfoRepositoryProvider.get());
    }

    private AboutPresenter aboutPresenter() {
      // Three new use cases over the memoized about-info repository, which depends only on the
      // location helper.
      return new AboutPresenter(readInformationUseCase(), readLicenseUseCase(), readPrivacyUseCase());
    }

    private AutoPowerOffUseCase autoPowerOffUseCase() {
      return new AutoPowerOffUseCase(provideRealSettingRepositoryProvider.get());
    }

    private GetLanguagesRegionSupportUseCase getLanguagesRegionSupportUseCase() {
      // Takes only the location helper from the parent. The setting presenter and the language
      // sheet presenter each get separate instances.
      return new GetLanguagesRegionSupportUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideCanonLocationHelper()));
    }

    private SettingPresenter settingPresenter() {
      // Five arguments. The camera manager comes straight from the parent, and the rest are new
      // use cases.
      return new SettingPresenter(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), notificationSettingsUseCase(), gPSSettingUseCase(), autoPowerOffUseCase(), getLanguagesRegionSupportUseCase());
    }

    private SettingLanguageActionSheetPresenter settingLanguageActionSheetPresenter() {
      // Builds its own LocalizationUseCase and a separate LanguageSettingUseCase, so this
      // presenter holds two language-setting objects over the same setting repository.
      return new SettingLanguageActionSheetPresenter(getLanguagesRegionSupportUseCase(), languageSettingUseCase(), localizationUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideCanonLocationHelper()), notificationFCMUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private FormatSDCardUseCase formatSDCardUseCase() {
      return new FormatSDCardUseCase(provideRealSettingRepositoryProvider.get());
    }

    private DeviceInfoPresenter deviceInfoPresenter() {
      // Thirteen arguments. The second and ninth are separate calls to
      // appComponent.provideCameraDeviceManager(); whether they return one object depends on how
      // the parent provides it.
      return new DeviceInfoPresenter(formatSDCardUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), checkUpdatableUseCase(), firmwareUpdateUseCase(), sendFirmwareFileUseCase(), bLEHandoverRequestUseCase(), downloadFirmwareUseCase(), firmwareSharedPrefManageUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), processAPModeUseCase(), cancelPutFileUseCase(), deleteFileCameraDeviceUseCase(), cacheRemoteOriginFileUseCase());
    }

    private WebViewPagePresenter webViewPagePresenter() {
      // Two arguments: the parent's camera manager and a new network check use case.
      return new WebViewPagePresenter(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), checkNetworkConnectorUseCase());
    }

    private RenderPdfUseCase renderPdfUseCase() {
      // This and the next two use cases share the memoized user-guide repository, which is also
      // used by userGuidePresenter().
      return new RenderPdfUseCase(provideUserGuideRepositoryProvider.get());
    }

    private DownloadUserGuideUseCase downloadUserGuideUseCase() {
      return new DownloadUserGuideUseCase(provideUserGuideRepositoryProvider.get());
    }

    private HandleDownloadFailUseCase handleDownloadFailUseCase() {
      return new HandleDownloadFailUseCase(provideUserGuideRepositoryProvider.get());
    }

    private PDFViewPresenter pDFViewPresenter() {
      // Four arguments, with the camera manager fetched from the parent.
      return new PDFViewPresenter(renderPdfUseCase(), downloadUserGuideUseCase(), handleDownloadFailUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private TimerControlCapturePresenter timerControlCapturePresenter() {
      // Gets its own CameraRemoteShootingUseCase, separate from the camera stream presenter's.
      return new TimerControlCapturePresenter(cameraRemoteShootingUseCase());
    }

    private BLEDevicesPresenter bLEDevicesPresenter() {
      // Three arguments: the parent's BLE scanner, a new BLE connect use case and the camera
      // manager.
      return new BLEDevicesPresenter(Preconditions.checkNotNullFromComponent(appComponent.provideBLEScanner()), connectBLECameraDeviceUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private AddDeviceManualPresenter addDeviceManualPresenter() {
      // Five arguments. The first and fifth both call appComponent.provideCameraDeviceManager().
      return new AddDeviceManualPresenter(Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()), connectBLECameraDeviceUseCase(), connectWIFICameraDeviceUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideBLEScanner()), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private CreateBitmapApplyEffectUseCase createBitmapApplyEffectUseCase() {
      return new CreateBitmapApplyEffectUseCase(provideRealEffectsRepositoryProvider.get());
    }

    private StackApplyEffectToThumbImage stackApplyEffectToThumbImage() {
      // New on every call, so the photo editing and video editing presenters each hold their own
      // thumb-effect stack. Each stack wraps a new bitmap-effect use case over the memoized
      // effects repository.
      return new StackApplyEffectToThumbImage(createBitmapApplyEffectUseCase());
    }

    private PhotoEditingPresenter photoEditingPresenter() {
      // Five arguments, including the parent's synchronize-effects manager and a new
      // LocalEffectsUseCase, which itself holds a new DataLocalRepository.
      return new PhotoEditingPresenter(checkWifiConnectedUseCase(), Preconditions.checkNotNullFromComponent(appComponent.provideSynchronizeEffectsManager()), getCurrentRegionUseCase(), localEffectsUseCase(), stackApplyEffectToThumbImage());
    }

    private GetVideoDurationByPathUseCase getVideoDurationByPathUseCase() {
      return new GetVideoDurationByPathUseCase(provideRealLocalMediaRepositoryProvider.get());
    }

    private VideoEditingPresenter videoEditingPresenter() {
      // Twelve arguments. TrimVideoUseCase and GlFilterManager are created with no-argument
      // constructors right here, so each video editing presenter gets its own.
      return new VideoEditingPresenter(new TrimVideoUseCase(), scanMediaUseCase(), downloadRemoteFileUseCase(), checkWifiConnectedUseCase(), gainFocusAudioUseCase(), getVideoDurationByPathUseCase(), new GlFilterManager(), Preconditions.checkNotNullFromComponent(appComponent.provideSynchronizeEffectsManager()), getCurrentRegionUseCase(), localEffectsUseCase(), stackApplyEffectToThumbImage(), Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
    }

    private EffectUseCase effectUseCase() {
      return new EffectUseCase(provideRealEffectsRepositoryProvider.get());
    }

    private StickerCategoryUseCase stickerCategoryUseCase() {
      return new StickerCategoryUseCase(provideStickerCategoryRepositoryProvider.get());
    }

    private FileDownloadUseCase fileDownloadUseCase() {
      // Wraps the parent's file downloader, which is fetched on each call.
      return new FileDownloadUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideFileDownloader()));
    }

    private UpdateExpiredEffectsUseCase updateExpiredEffectsUseCase() {
      // Calls appComponent.provideNetworkingService() directly instead of using
      // provideNetworkingServiceProvider, and shares the memoized effects repository.
      return new UpdateExpiredEffectsUseCase(Preconditions.checkNotNullFromComponent(appComponent.provideNetworkingService()), provideRealEffectsRepositoryProvider.get());
    }

    private BasicEffectPresenter basicEffectPresenter() {
      // Five arguments: the application Context from the parent, plus four new use cases.
      return new BasicEffectPresenter(Preconditions.checkNotNullFromComponent(appComponent.provideApplicationContext()), effectUseCase(), stickerCategoryUseCase(), fileDownloadUseCase(), updateExpiredEffectsUseCase());
    }

    /**
     * Order matters here: every create() and adapter constructor stores the provider objects it is
     * given, and a field read before it is assigned is still null, so that null would be captured.
     * No get() is called while wiring, so no module or parent method runs until an injection asks
     * for something.
     */
    private void initialize(final ScreenModule screenModuleParam,
        final RepositoriesModule repositoriesModuleParam, final AppComponent appComponentParam) {
      this.provideNetworkingServiceProvider = new ProvideNetworkingServiceProvider(appComponentParam);
      this.provideCanonLocationHelperProvider = new ProvideCanonLocationHelperProvider(appComponentParam);
      // The screen Context is wrapped in DoubleCheck, so ScreenModule is asked for it once and
      // every repository below that takes it gets the same object.
      this.provideContextProvider = DoubleCheck.provider(ScreenModule_ProvideContextFactory.create(screenModuleParam));
      // Needs the networking, location-helper and Context providers, which is why those three are
      // assigned first.
      this.provideRealNotificationRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideRealNotificationRepositoryFactory.create(repositoriesModuleParam, provideNetworkingServiceProvider, provideCanonLocationHelperProvider, provideContextProvider));
      this.provideApplicationContextProvider = new ProvideApplicationContextProvider(appComponentParam);
      this.provideLocalizeRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideLocalizeRepositoryFactory.create(repositoriesModuleParam, provideNetworkingServiceProvider, provideApplicationContextProvider, provideCanonLocationHelperProvider));
      this.provideCameraDeviceManagerProvider = new ProvideCameraDeviceManagerProvider(appComponentParam);
      this.provideSettingsSharedPreferenceProvider = new ProvideSettingsSharedPreferenceProvider(appComponentParam);
      this.provideRealSettingRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideRealSettingRepositoryFactory.create(repositoriesModuleParam, provideCameraDeviceManagerProvider, provideSettingsSharedPreferenceProvider));
      this.provideRealDataLocalRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideRealDataLocalRepositoryFactory.create(repositoriesModuleParam, provideContextProvider));
      // Unscoped. The firmware repository factory on the next line captures this provider, so it
      // has to be assigned before it.
      this.setCLNTInfoUseCaseProvider = SetCLNTInfoUseCase_Factory.create(provideCameraDeviceManagerProvider);
      this.provideFirmwareRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideFirmwareRepositoryFactory.create(repositoriesModuleParam, provideCameraDeviceManagerProvider, setCLNTInfoUseCaseProvider, provideNetworkingServiceProvider, provideSettingsSharedPreferenceProvider));
      this.provideEffectDaoProvider = new ProvideEffectDaoProvider(appComponentParam);
      this.provideRealEffectsRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideRealEffectsRepositoryFactory.create(repositoriesModuleParam, provideEffectDaoProvider));
      this.provideStickerCategoryDaoProvider = new ProvideStickerCategoryDaoProvider(appComponentParam);
      this.provideStickerCategoryRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideStickerCategoryRepositoryFactory.create(repositoriesModuleParam, provideStickerCategoryDaoProvider));
      this.provideCameraDaoProvider = new ProvideCameraDaoProvider(appComponentParam);
      this.provideLocalCameraDeviceRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideLocalCameraDeviceRepositoryFactory.create(repositoriesModuleParam, provideCameraDaoProvider));
      this.provideNotificationDaoProvider = new ProvideNotificationDaoProvider(appComponentParam);
      this.provideLocalNotificationRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideLocalNotificationRepositoryFactory.create(repositoriesModuleParam, provideNotificationDaoProvider));
      this.provideNetworkConnectorRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideNetworkConnectorRepositoryFactory.create(repositoriesModuleParam, provideContextProvider));
      this.provideRealCameraDeviceRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideRealCameraDeviceRepositoryFactory.create(repositoriesModuleParam, provideCameraDeviceManagerProvider));
      this.provideHardwareRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideHardwareRepositoryFactory.create(repositoriesModuleParam, provideCameraDeviceManagerProvider));
      this.provideRealBLEConnectorRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideRealBLEConnectorRepositoryFactory.create(repositoriesModuleParam, provideCameraDeviceManagerProvider, provideSettingsSharedPreferenceProvider));
      // The thumb cache factory must exist before the origin cache factory, which takes it as its
      // third input.
      this.cacheRemoteThumbFileUseCaseProvider = CacheRemoteThumbFileUseCase_Factory.create(provideCameraDeviceManagerProvider, setCLNTInfoUseCaseProvider, provideContextProvider);
      this.cacheRemoteOriginFileUseCaseProvider = CacheRemoteOriginFileUseCase_Factory.create(provideCameraDeviceManagerProvider, setCLNTInfoUseCaseProvider, cacheRemoteThumbFileUseCaseProvider, provideSettingsSharedPreferenceProvider, provideContextProvider);
      this.provideRealDecodeImageRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideRealDecodeImageRepositoryFactory.create(repositoriesModuleParam, provideContextProvider));
      // Depends on the decode-image repository assigned one line above.
      this.decodeImageUseCaseProvider = DecodeImageUseCase_Factory.create(provideRealDecodeImageRepositoryProvider);
      this.getMediaFilesInCameraDeviceUseCaseProvider = GetMediaFilesInCameraDeviceUseCase_Factory.create(provideRealCameraDeviceRepositoryProvider);
      // StackDownload takes five providers. GetResolutionImageUseCase_Factory.create() is made
      // inline because no field holds it, and this line must follow the cache, decode and
      // media-files providers it captures.
      this.provideStackDownloadProvider = DoubleCheck.provider(ScreenModule_ProvideStackDownloadFactory.create(screenModuleParam, cacheRemoteOriginFileUseCaseProvider, cacheRemoteThumbFileUseCaseProvider, GetResolutionImageUseCase_Factory.create(), decodeImageUseCaseProvider, getMediaFilesInCameraDeviceUseCaseProvider));
      this.provideRealLocalMediaRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideRealLocalMediaRepositoryFactory.create(repositoriesModuleParam, provideContextProvider));
      this.provideRealWifiConnectorRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideRealWifiConnectorRepositoryFactory.create(repositoriesModuleParam, provideCameraDeviceManagerProvider));
      this.provideRealMiniPrinterRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideRealMiniPrinterRepositoryFactory.create(repositoriesModuleParam, provideContextProvider));
      this.provideLocationRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideLocationRepositoryFactory.create(repositoriesModuleParam, provideContextProvider));
      this.provideCameraActionRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideCameraActionRepositoryFactory.create(repositoriesModuleParam, provideCameraDeviceManagerProvider));
      // Must follow the setting repository provider assigned earlier, because the factory captures
      // it. It exists only to feed the user-guide repository on the next line.
      this.languageSettingUseCaseProvider = LanguageSettingUseCase_Factory.create(provideRealSettingRepositoryProvider);
      this.provideUserGuideRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideUserGuideRepositoryFactory.create(repositoriesModuleParam, provideContextProvider, provideNetworkingServiceProvider, provideCanonLocationHelperProvider, languageSettingUseCaseProvider));
      this.provideAboutInfoRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideAboutInfoRepositoryFactory.create(repositoriesModuleParam, provideCanonLocationHelperProvider));
    }

    /**
     * Each inject(...) override forwards to a private helper and discards that helper's return
     * value. Calling inject again on the same object calls the setter again with a newly built
     * presenter.
     */
    @Override
    public void inject(SplashActivity splashActivity) {
      injectSplashActivity(splashActivity);
    }

    @Override
    public void inject(HomeActivity homeActivity) {
      injectHomeActivity(homeActivity);
    }

    @Override
    public void inject(EULAScreen eULAScreen) {
      injectEULAScreen(eULAScreen);
    }

    @Override
    public void inject(TutorialScreen tutorialScreen) {
      injectTutorialScreen(tutorialScreen);
    }

    @Override
    public void inject(HomeScreen homeScreen) {
      injectHomeScreen(homeScreen);
    }

    @Override
    public void inject(GalleryDateScreen galleryDateScreen) {
      injectGalleryDateScreen(galleryDateScreen);
    }

    @Override
    public void inject(GalleryScreen galleryScreen) {
      injectGalleryScreen(galleryScreen);
    }

    @Override
    public void inject(ConnectionHelpScreen connectionHelpScreen) {
      injectConnectionHelpScreen(connectionHelpScreen);
    }

    @Override
    public void inject(SelectDeviceActionSheet selectDeviceActionSheet) {
      injectSelectDeviceActionSheet(selectDeviceActionSheet);
    }

    @Override
    public void inject(AlbumScreen albumScreen) {
      injectAlbumScreen(albumScreen);
    }

    @Override
    public void inject(CalendarScreen calendarScreen) {
      injectCalendarScreen(calendarScreen);
    }

    @Override
    public void inject(ViewerScreen viewerScreen) {
      injectViewerScreen(viewerScreen);
    }

    @Override
    public void inject(CameraStreamScreen cameraStreamScreen) {
      injectCameraStreamScreen(cameraStreamScreen);
    }

    @Override
    public void inject(PreSendImageScreen preSendImageScreen) {
      injectPreSendImageScreen(preSendImageScreen);
    }

    @Override
    public void inject(ConfigScreen configScreen) {
      injectConfigScreen(configScreen);
    }

    @Override
    public void inject(ConfigImageScreen configImageScreen) {
      injectConfigImageScreen(configImageScreen);
    }

    @Override
    public void inject(ConfigVideoScreen configVideoScreen) {
      injectConfigVideoScreen(configVideoScreen);
    }

    @Override
    public void inject(AddDeviceTutorialScreen addDeviceTutorialScreen) {
      injectAddDeviceTutorialScreen(addDeviceTutorialScreen);
    }

    @Override
    public void inject(NotificationScreen notificationScreen) {
      injectNotificationScreen(notificationScreen);
    }

    @Override
    public void inject(UserGuideScreen userGuideScreen) {
      injectUserGuideScreen(userGuideScreen);
    }

    @Override
    public void inject(AboutScreen aboutScreen) {
      injectAboutScreen(aboutScreen);
    }

    @Override
    public void inject(SettingScreen setting) {
      injectSettingScreen(setting);
    }

    @Override
    public void inject(SettingLanguageActionSheet settingLanguageActionSheet) {
      injectSettingLanguageActionSheet(settingLanguageActionSheet);
    }

    @Override
    public void inject(SettingPowerOffActionSheet settingPowerOffActionSheet) {
      injectSettingPowerOffActionSheet(settingPowerOffActionSheet);
    }

    @Override
    public void inject(DeviceInfoScreen deviceInfoScreen) {
      injectDeviceInfoScreen(deviceInfoScreen);
    }

    @Override
    public void inject(WebViewPageScreen webViewPageScreen) {
      injectWebViewPageScreen(webViewPageScreen);
    }

    @Override
    public void inject(PDFViewScreen pdfViewScreen) {
      injectPDFViewScreen(pdfViewScreen);
    }

    @Override
    public void inject(DownloadDialog downloadDialog) {
      injectDownloadDialog(downloadDialog);
    }

    @Override
    public void inject(TimerControlCaptureDialog timerControlCaptureDialog) {
      injectTimerControlCaptureDialog(timerControlCaptureDialog);
    }

    @Override
    public void inject(ProgressWithCancelDialog progressWithCancelDialog) {
      injectProgressWithCancelDialog(progressWithCancelDialog);
    }

    @Override
    public void inject(BLEDevicesActionSheet bleDevicesActionSheet) {
      injectBLEDevicesActionSheet(bleDevicesActionSheet);
    }

    @Override
    public void inject(AddDeviceManualActionSheet addDeviceManualActionSheet) {
      injectAddDeviceManualActionSheet(addDeviceManualActionSheet);
    }

    @Override
    public void inject(PhotoEditingScreen photoEditingScreen) {
      injectPhotoEditingScreen(photoEditingScreen);
    }

    @Override
    public void inject(VideoEditingScreen videoEditingScreen) {
      injectVideoEditingScreen(videoEditingScreen);
    }

    @Override
    public void inject(DeleteDialog deleteDialog) {
      injectDeleteDialog(deleteDialog);
    }

    @Override
    public void inject(BasicEffectView basicEffectView) {
      injectBasicEffectView(basicEffectView);
    }

    /**
     * Sets the base activity's location helper first and then the splash presenter. The helper
     * comes straight from the parent, separately from the one the presenter's use cases fetch.
     */
    private SplashActivity injectSplashActivity(SplashActivity instance) {
      CanonBaseActivity_MembersInjector.injectLocationHelper(instance, Preconditions.checkNotNullFromComponent(appComponent.provideCanonLocationHelper()));
      SplashActivity_MembersInjector.injectSetPresenter(instance, splashPresenter());
      return instance;
    }

    /**
     * Sets three members: the inherited location helper, the camera devices manager from the
     * parent and a new home container presenter.
     */
    private HomeActivity injectHomeActivity(HomeActivity instance) {
      CanonBaseActivity_MembersInjector.injectLocationHelper(instance, Preconditions.checkNotNullFromComponent(appComponent.provideCanonLocationHelper()));
      HomeActivity_MembersInjector.injectSetCameraDevicesManager(instance, Preconditions.checkNotNullFromComponent(appComponent.provideCameraDeviceManager()));
      HomeActivity_MembersInjector.injectSetPresenter(instance, homeContainerPresenter());
      return instance;
    }

    private EULAScreen injectEULAScreen(EULAScreen instance) {
      EULAScreen_MembersInjector.injectSetPresenter(instance, eULAPresenter());
      return instance;
    }

    private TutorialScreen injectTutorialScreen(TutorialScreen instance) {
      TutorialScreen_MembersInjector.injectSetPresenter(instance, tutorialPresenter());
      return instance;
    }

    private HomeScreen injectHomeScreen(HomeScreen instance) {
      HomeScreen_MembersInjector.injectSetPresenter(instance, homePresenter());
      return instance;
    }

    private GalleryDateScreen injectGalleryDateScreen(GalleryDateScreen instance) {
      GalleryDateScreen_MembersInjector.injectSetPresenter(instance, galleryDatePresenter());
      return instance;
    }

    private GalleryScreen injectGalleryScreen(GalleryScreen instance) {
      GalleryScreen_MembersInjector.injectSetPresenter(instance, galleryPresenter());
      return instance;
    }

    private ConnectionHelpScreen injectConnectionHelpScreen(ConnectionHelpScreen instance) {
      // ConnectionHelpPresenter has a no-argument constructor and takes nothing from this
      // component.
      ConnectionHelpScreen_MembersInjector.injectSetPresenter(instance, new ConnectionHelpPresenter());
      return instance;
    }

    private SelectDeviceActionSheet injectSelectDeviceActionSheet(SelectDeviceActionSheet instance) {
      SelectDeviceActionSheet_MembersInjector.injectSetPresenter(instance, selectDevicePresenter());
      return instance;
    }

    private AlbumScreen injectAlbumScreen(AlbumScreen instance) {
      AlbumScreen_MembersInjector.injectSetPresenter(instance, albumPresenter());
      return instance;
    }

    private CalendarScreen injectCalendarScreen(CalendarScreen instance) {
      // CalendarPresenter is likewise built with no arguments and takes nothing from this
      // component.
      CalendarScreen_MembersInjector.injectSetPresenter(instance, new CalendarPresenter());
      return instance;
    }

    private ViewerScreen injectViewerScreen(ViewerScreen instance) {
      ViewerScreen_MembersInjector.injectSetPresenter(instance, viewerPresenter());
      return instance;
    }

    private CameraStreamScreen injectCameraStreamScreen(CameraStreamScreen instance) {
      CameraStreamScreen_MembersInjector.injectSetPresenter(instance, cameraStreamPresenter());
      return instance;
    }

    private PreSendImageScreen injectPreSendImageScreen(PreSendImageScreen instance) {
      PreSendImageScreen_MembersInjector.injectSetPresenter(instance, preSendImagePresenter());
      return instance;
    }

    private ConfigScreen injectConfigScreen(ConfigScreen instance) {
      ConfigScreen_MembersInjector.injectSetPresenter(instance, configPresenter());
      return instance;
    }

    private ConfigImageScreen injectConfigImageScreen(ConfigImageScreen instance) {
      ConfigImageScreen_MembersInjector.injectSetPresenter(instance, configImagePresenter());
      return instance;
    }

    private ConfigVideoScreen injectConfigVideoScreen(ConfigVideoScreen instance) {
      ConfigVideoScreen_MembersInjector.injectSetPresenter(instance, configVideoPresenter());
      return instance;
    }

    private AddDeviceTutorialScreen injectAddDeviceTutorialScreen(AddDeviceTutorialScreen instance) {
      // No-argument presenter. Screens like this one take nothing from the component's
      // repositories.
      AddDeviceTutorialScreen_MembersInjector.injectSetPresenter(instance, new AddDeviceTutorialPresenter());
      return instance;
    }

    private NotificationScreen injectNotificationScreen(NotificationScreen instance) {
      NotificationScreen_MembersInjector.injectSetPresenter(instance, notificationPresenter());
      return instance;
    }

    private UserGuideScreen injectUserGuideScreen(UserGuideScreen instance) {
      UserGuideScreen_MembersInjector.injectSetPresenter(instance, userGuidePresenter());
      return instance;
    }

    private AboutScreen injectAboutScreen(AboutScreen instance) {
      AboutScreen_MembersInjector.injectSetPresenter(instance, aboutPresenter());
      return instance;
    }

    private SettingScreen injectSettingScreen(SettingScreen instance) {
      SettingScreen_MembersInjector.injectSetPresenter(instance, settingPresenter());
      return instance;
    }

    private SettingLanguageActionSheet injectSettingLanguageActionSheet(
        SettingLanguageActionSheet instance) {
      SettingLanguageActionSheet_MembersInjector.injectSetPresenter(instance, settingLanguageActionSheetPresenter());
      return instance;
    }

    private SettingPowerOffActionSheet injectSettingPowerOffActionSheet(
        SettingPowerOffActionSheet instance) {
      // PowerOffActionSheetPresenter is created without dependencies. By contrast,
      // autoPowerOffUseCase() is used only by settingPresenter().
      SettingPowerOffActionSheet_MembersInjector.injectSetPresenter(instance, new PowerOffActionSheetPresenter());
      return instance;
    }

    private DeviceInfoScreen injectDeviceInfoScreen(DeviceInfoScreen instance) {
      DeviceInfoScreen_MembersInjector.injectSetPresenter(instance, deviceInfoPresenter());
      return instance;
    }

    private WebViewPageScreen injectWebViewPageScreen(WebViewPageScreen instance) {
      WebViewPageScreen_MembersInjector.injectSetPresenter(instance, webViewPagePresenter());
      return instance;
    }

    private PDFViewScreen injectPDFViewScreen(PDFViewScreen instance) {
      PDFViewScreen_MembersInjector.injectSetPresenter(instance, pDFViewPresenter());
      return instance;
    }

    private DownloadDialog injectDownloadDialog(DownloadDialog instance) {
      // DownloadDialogPresenter is created with no arguments on each injection.
      DownloadDialog_MembersInjector.injectSetPresenter(instance, new DownloadDialogPresenter());
      return instance;
    }

    private TimerControlCaptureDialog injectTimerControlCaptureDialog(
        TimerControlCaptureDialog instance) {
      TimerControlCaptureDialog_MembersInjector.injectSetPresenter(instance, timerControlCapturePresenter());
      return instance;
    }

    private ProgressWithCancelDialog injectProgressWithCancelDialog(
        ProgressWithCancelDialog instance) {
      // A new presenter with no dependencies on every injection.
      ProgressWithCancelDialog_MembersInjector.injectSetPresenter(instance, new ProgressWithCancelDialogPresenter());
      return instance;
    }

    private BLEDevicesActionSheet injectBLEDevicesActionSheet(BLEDevicesActionSheet instance) {
      BLEDevicesActionSheet_MembersInjector.injectSetPresenter(instance, bLEDevicesPresenter());
      return instance;
    }

    private AddDeviceManualActionSheet injectAddDeviceManualActionSheet(
        AddDeviceManualActionSheet instance) {
      AddDeviceManualActionSheet_MembersInjector.injectSetPresenter(instance, addDeviceManualPresenter());
      return instance;
    }

    private PhotoEditingScreen injectPhotoEditingScreen(PhotoEditingScreen instance) {
      PhotoEditingScreen_MembersInjector.injectSetPresenter(instance, photoEditingPresenter());
      return instance;
    }

    private VideoEditingScreen injectVideoEditingScreen(VideoEditingScreen instance) {
      VideoEditingScreen_MembersInjector.injectSetPresenter(instance, videoEditingPresenter());
      return instance;
    }

    private DeleteDialog injectDeleteDialog(DeleteDialog instance) {
      DeleteDialog_MembersInjector.injectSetPresenter(instance, new DownloadDialogPresenter());
      return instance;
    }

    private BasicEffectView injectBasicEffectView(BasicEffectView instance) {
      // Uses the injectMPresenter setter, unlike the injectSetPresenter setters used elsewhere.
      // The presenter is built fresh by basicEffectPresenter().
      BasicEffectView_MembersInjector.injectMPresenter(instance, basicEffectPresenter());
      return instance;
    }
  }
}
