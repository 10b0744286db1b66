/*
 * Declares the Dagger component that injects activities, screens, dialogs and one view at
 * ContainerScreenScope. It adds the ScreenModule and RepositoriesModule bindings on top of
 * AppComponent. From AppComponent it receives only the objects exposed as provision methods there,
 * so an AppComponent instance must exist before this component can be built. Each inject overload
 * fills the @Inject members of one concrete type. Any binding scoped to ContainerScreenScope is
 * shared by every object injected through the same ScreenComponent instance, and a new instance
 * yields fresh scoped objects.
 */
package com.fenrovex.typef.di.component

import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.view.DeleteDialog
import com.fenrovex.typef.common.view.progress.ProgressWithCancelDialog
import com.fenrovex.typef.di.ContainerScreenScope
import com.fenrovex.typef.di.module.RepositoriesModule
import com.fenrovex.typef.di.module.ScreenModule
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.about.AboutScreen
import com.fenrovex.typef.screen.adddevicemanual.AddDeviceManualActionSheet
import com.fenrovex.typef.screen.addtutorial.AddDeviceTutorialScreen
import com.fenrovex.typef.screen.bledevices.BLEDevicesActionSheet
import com.fenrovex.typef.screen.browsing.GalleryScreen
import com.fenrovex.typef.screen.browsing.album.AlbumScreen
import com.fenrovex.typef.screen.browsing.calendar.CalendarScreen
import com.fenrovex.typef.screen.browsing.date.GalleryDateScreen
import com.fenrovex.typef.screen.browsing.presendimage.PreSendImageScreen
import com.fenrovex.typef.screen.browsing.viewer.DownloadDialog
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen
import com.fenrovex.typef.screen.camera.CameraStreamScreen
import com.fenrovex.typef.screen.camera.timer.TimerControlCaptureDialog
import com.fenrovex.typef.screen.config.ConfigScreen
import com.fenrovex.typef.screen.config.image.ConfigImageScreen
import com.fenrovex.typef.screen.config.video.ConfigVideoScreen
import com.fenrovex.typef.screen.connectionhelp.ConnectionHelpScreen
import com.fenrovex.typef.screen.editing.photoediting.PhotoEditingScreen
import com.fenrovex.typef.screen.editing.videoediting.VideoEditingScreen
import com.fenrovex.typef.screen.eula.EULAScreen
import com.fenrovex.typef.screen.home.HomeScreen
import com.fenrovex.typef.screen.notification.NotificationScreen
import com.fenrovex.typef.screen.selectdevice.SelectDeviceActionSheet
import com.fenrovex.typef.screen.settings.SettingScreen
import com.fenrovex.typef.screen.settings.devices.DeviceInfoScreen
import com.fenrovex.typef.screen.settings.sheet.autooff.SettingPowerOffActionSheet
import com.fenrovex.typef.screen.settings.sheet.language.SettingLanguageActionSheet
import com.fenrovex.typef.screen.splash.SplashActivity
import com.fenrovex.typef.screen.tutorial.TutorialScreen
import com.fenrovex.typef.screen.userguide.UserGuideScreen
import com.fenrovex.typef.screen.userguide.pdfview.PDFViewScreen
import com.fenrovex.typef.screen.webview.WebViewPageScreen

import dagger.Component

@ContainerScreenScope
@Component(dependencies = [AppComponent::class], modules = [ScreenModule::class, RepositoriesModule::class])
interface ScreenComponent {

    /**
     * Members injection uses the declared parameter type. A subclass passed to one of these
     * overloads gets only the fields visible from that type, so a new screen class needs its own
     * overload here.
     */
    fun inject(screen: SplashActivity)

    fun inject(screen: HomeActivity)

    fun inject(screen: HomeScreen)

    fun inject(screen: GalleryScreen)

    fun inject(screen: TimerControlCaptureDialog)

    fun inject(screen: CameraStreamScreen)

    fun inject(screen: ProgressWithCancelDialog)

    /**
     * Views and dialogs are injected through the same component as screens, so they receive the
     * same scoped instances as a screen injected from the same ScreenComponent instance.
     */
    fun inject(screen: BasicEffectView)

    fun inject(screen: PhotoEditingScreen)

    fun inject(screen: VideoEditingScreen)

    fun inject(screen: ViewerScreen)

    fun inject(screen: DownloadDialog)

    fun inject(screen: DeleteDialog)

    fun inject(screen: PreSendImageScreen)

    fun inject(screen: BLEDevicesActionSheet)

    fun inject(screen: SelectDeviceActionSheet)

    fun inject(screen: AlbumScreen)

    fun inject(screen: GalleryDateScreen)

    fun inject(screen: CalendarScreen)

    fun inject(screen: NotificationScreen)

    fun inject(screen: AddDeviceTutorialScreen)

    fun inject(screen: AddDeviceManualActionSheet)

    fun inject(screen: ConnectionHelpScreen)

    fun inject(screen: ConfigScreen)

    fun inject(screen: ConfigImageScreen)

    fun inject(screen: ConfigVideoScreen)

    fun inject(screen: TutorialScreen)

    fun inject(screen: EULAScreen)

    fun inject(screen: SettingScreen)

    fun inject(screen: DeviceInfoScreen)

    fun inject(screen: SettingPowerOffActionSheet)

    fun inject(screen: SettingLanguageActionSheet)

    fun inject(screen: AboutScreen)

    fun inject(screen: UserGuideScreen)

    fun inject(screen: PDFViewScreen)

    fun inject(screen: WebViewPageScreen)
}
