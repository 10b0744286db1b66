/*
 * Hosts the home navigation graph inside a side drawer, binds to the video player service, and
 * acts as the view for the container presenter. The presenter drives the badge, dialogs, drawer
 * locking and navigation through the overridden view methods, and the activity reports start, stop
 * and destroy back to it. Notifications arrive either as an intent action at launch or on a new
 * intent, or as a local broadcast. These end in a notification fragment being added over the
 * content view or in a data refresh. Callback fields let other screens hook firmware upgrade and
 * notification events. The media-delete flow needs registerDeleteFileAction to have run in
 * onCreate before deleteFileApi30OrAbove is called.
 */
package com.fenrovex.typef.screen

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment

import com.bumptech.glide.Glide
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.Constants
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseActivity
import com.fenrovex.typef.common.utils.ConnectUtils
import com.fenrovex.typef.common.utils.StringFormat
import com.fenrovex.typef.common.utils.navigateSafety
import com.fenrovex.typef.common.view.BaseDialog
import com.fenrovex.typef.common.view.progress.ProgressWithCancelDialog
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.screen.home.HomeScreen
import com.fenrovex.typef.screen.notification.NotificationScreen
import com.fenrovex.typef.screen.selectdevice.SelectDeviceActionSheet
import com.fenrovex.typef.videoplayer.player.VideoPlayerService
import com.galratec.mvpbase.mvp.BaseFragment
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.SystemUtils

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : CanonBaseActivity<HomeContainerContract.View,HomeContainerPresenter>(),
  HomeContainerContract.View, View.OnClickListener {

  // Injected through its setter; onCreate dereferences it, so injection must have happened by
  // then.
  @set:Inject
  lateinit var cameraDevicesManager: CameraDevicesManager

  // Nullable and filled by the injected setter below, so every presenter call in this class goes
  // through a safe call and silently does nothing while it is null.
  internal var presenter: HomeContainerPresenter? = null
  override fun getPresenter() = presenter
  @Inject
  override fun setPresenter(presenter: HomeContainerPresenter?) { this.presenter = presenter }

  // Set to true before each drawer-driven navigation and back to false only on the
  // firmware-upgrade path that returns home.
  var wantToOpenNavigation = false
  private var registrationBroadcastReceiver: BroadcastReceiver? = null
  var videoPlayerService: VideoPlayerService? = null
  // When true, onStop and onDestroy skip the presenter's Wi-Fi and device disconnect calls.
  var preventDisconnectWithActivityIsDestroyed = false
  // Set once the service connects and cleared before unbinding in onDestroy, so unbindService runs
  // at most once per binding.
  private var isBounded = false
  // Non-null while a connecting progress dialog is shown; a second show request reuses it instead
  // of stacking another.
  private var progressDialog: ProgressWithCancelDialog? = null
  // Guard that keeps a second disconnect alert from opening while one is already on screen.
  private var disconnectDialog: Dialog? = null
  var cbStartUpgradeFirmware: ((firmware:String)->Unit)? = null
  var onOpenNotification: (()->Unit)? = null
  var onUpdateNotificationsSuccess: (()->Unit)? = null


  private val serviceConnection = object : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder?) {
      if (service != null){
        // A binder of another type leaves the service reference null, yet isBounded still becomes
        // true.
        videoPlayerService = (service as? VideoPlayerService.VideoServiceBinder)?.getService()
        isBounded = true
      }
    }

    override fun onServiceDisconnected(name: ComponentName) {
      // Drops the player's listener so the lost service holds no callback into this activity.
      videoPlayerService?.setVideoStateListener(null)
      isBounded = false
    }
  }

  override fun showFullScreenLoading(show: Boolean) {

  }

  override fun showNewNotificationNumber(newNotificationNumber: Int) {
    // INVISIBLE, as used in showNoNewNotification, hides the badge but keeps its layout space, so
    // the row does not shift when the count appears.
    badgeNotification.visibility = View.VISIBLE
    badgeNotification.text = newNotificationNumber.toString()
  }

  override fun showNoNewNotification() {
    badgeNotification.visibility = View.INVISIBLE
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // A non-null bundle means the system recreated the activity, and the restart hook runs before
    // super.onCreate builds anything.
    if (savedInstanceState != null) {
      onActivityIsDestroyedAndRestart()
    }
    super.onCreate(savedInstanceState)
    // The launch intent's extras become the arguments of the graph's start destination.
    findNavController(R.id.fragment).setGraph(R.xml.nav_graph, intent.extras)

    if (!isBounded) {
      val i = Intent(this, VideoPlayerService::class.java)
      // BIND_AUTO_CREATE starts the service if it is not running; the reference arrives later in
      // onServiceConnected.
      bindService(i, serviceConnection, Context.BIND_AUTO_CREATE)
    }
    clearGlideMemoryCache()
    clearGlideDiskCache()
    // Lets the manager ask which screen is on top; cleared in onDestroy so it stops reaching into
    // a dead activity.
    cameraDevicesManager.getCurrentScreen = {
      getCurrentScreen()
    }
    openNotificationsFromFCM(intent)
    // The AndroidX result API requires registration before the activity is started, which is why
    // this happens in onCreate.
    registerDeleteFileAction()
  }

  private fun clearGlideMemoryCache(){
    DebugLog.d("Start clear glide memory cache")
    // No scheduler is set, so this runs on the calling main thread, as Glide requires for
    // clearMemory.
    Completable.defer {
      Glide.get(this)
        .clearMemory()
      Completable.complete()
    }
      .subscribe({
        DebugLog.d("Clear memory cache DONE")
      },{
        DebugLog.e("Clear memory cache FAIL: ${it.message}")
      })
  }

  private fun clearGlideDiskCache(){
    DebugLog.d("Start clear glide disk cache")
    // clearDiskCache must not run on the main thread, hence the io scheduler below.
    Completable.defer {
      Glide.get(this)
        .clearDiskCache()
      Completable.complete()
    }
      .subscribeOn(Schedulers.io())
      .subscribe({
        DebugLog.d("Clear disk cache DONE")
      },{
        DebugLog.e("Clear disk cache FAIL: ${it.message}")
      })
  }

  override fun initViews() {
    presenter?.onScreenLaunched()
    handleStatusBar()
    presenter?.checkEULAAndTutorial()
    drawerLayout.setScrimColor(ContextCompat.getColor(applicationContext,R.color.navigation_drawer_scrim_background_color))
    presenter?.checkMaxDeviceIsAdded()
    // In right-to-left languages the drawer rows align to the end edge.
    if (locationHelper.isCurrentLanguageDisplayRightToLeft()){
      itemAddDevice.gravity = Gravity.END
      itemNotifications.gravity = Gravity.END
    }

  }

  override fun initData() {
    // Notification data is fetched only after localized data is available, through the callback.
    presenter?.loadLocalizeDataIfNeeded {
      presenter?.updateNotificationData()
    }
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    openNotificationsFromFCM(intent)
  }

  private fun openNotificationsFromFCM(intent: Intent?){
    // A duplicate notification screen is not stacked when one is already on top.
    if (intent?.action == "notification.intent.activity.new.notification"
      && getCurrentScreen() !is NotificationScreen){ // current screen may be notification screen
      presenter?.loadLocalizeDataIfNeeded {
        openNotificationScreen()
      }
    }
  }

  override fun onResume() {
    // If the current language code's region no longer matches the system language, the application
    // restarts before the activity resumes.
    if (!locationHelper.isLanguageSameRegionAsSystemLanguage(locationHelper.getCurrentLanguageCode())) {
      onActivityIsDestroyedAndRestartApplication()
    }
    super.onResume()
  }

  override fun getCurrentScreen(): Fragment? {
    // Fragments added straight to the activity, such as the notification screen, put an entry on
    // the back stack and count as current unless the top one is a dialog. Otherwise the first
    // fragment is taken as the NavHostFragment and its last child is returned. Example: after
    // openNotificationScreen the count is 1 and NotificationScreen is returned.
    return if (supportFragmentManager.backStackEntryCount > 0
      && supportFragmentManager.fragments.lastOrNull() !is BaseDialog<*, *>
    ) {
      supportFragmentManager.fragments.lastOrNull()
    } else {
      (supportFragmentManager.fragments.firstOrNull() as? NavHostFragment)?.childFragmentManager?.fragments?.lastOrNull()
    }
  }

  private fun getCurrentDialog(): Fragment? {
    // Dialogs are found by the single shared BaseDialog tag, so only one is seen at a time.
    return supportFragmentManager.findFragmentByTag(BaseDialog.TAG)
  }

  override fun initActions() {
    broadCastReceiverNotification()
    btnMenu.setOnClickListener(this)
    itemAddDevice.setOnClickListener(this)
    itemNotifications.setOnClickListener(this)
    itemSetting.setOnClickListener(this)
    itemUserGuide.setOnClickListener(this)
    itemEShop.setOnClickListener(this)
    itemAbout.setOnClickListener(this)
    // Every drawer event is ignored; the listener has no effect.
    drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
      override fun onDrawerStateChanged(newState: Int) {}
      override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
      override fun onDrawerClosed(drawerView: View) {}
      override fun onDrawerOpened(drawerView: View) {}
    })
  }

  override fun injecting(component: ScreenComponent) {
    component?.inject(this)
  }

  override fun onClick(v: View?) {
    // Views are matched by identity. The menu button only closes an open drawer and never opens
    // it.
    when {
      v === btnMenu -> if (isNavigationDrawerOpen()) {
        closeNavigationDrawer()
      }
      v === itemAddDevice -> {
        SelectDeviceActionSheet().showActionSheet(this, 1)
        closeNavigationDrawer()
      }
      v === itemNotifications -> {
        openNotificationScreen()
      }
      v === itemSetting -> {
        wantToOpenNavigation = true
        findNavController(R.id.fragment).navigateSafety(R.id.action_homeScreen_to_settingsScreen)
      }
      v === itemUserGuide -> {
        wantToOpenNavigation = true
        findNavController(R.id.fragment).navigateSafety(R.id.action_homeScreen_to_userGuideScreen)
      }
      v === itemEShop -> {
        wantToOpenNavigation = true
        openEShop()
      }
      v === itemAbout -> {
        wantToOpenNavigation = true
        findNavController(R.id.fragment).navigateSafety(R.id.action_homeScreen_to_aboutScreen)
      }
    }
  }

  private fun openNotificationScreen(){
    // Bitmask test of the window flags. The notification screen is told whether the activity runs
    // full screen so it can match.
    val isFullScreen = (window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
    val screen = NotificationScreen.newInstance(isFullScreen)
    val fragment = supportFragmentManager.beginTransaction()
    // Enter and exit animations slide right to left, and the pop pair reverses them.
    fragment.setCustomAnimations(R.anim.slide_in_right_to_left,
      R.anim.slide_out_right_to_left,
      R.anim.slide_in_left_to_right,
      R.anim.slide_out_left_to_right)
    // Added over the whole content view, outside the nav graph, under the NotificationScreen tag
    // so popToHomeAndStartUpgrade can pop it by name.
    fragment.add(android.R.id.content,screen)
    fragment.addToBackStack(NotificationScreen.TAG)
    fragment.commit()
    onOpenNotification?.invoke()
  }

  override fun backToHomeScreen() {
    // Non-inclusive pop, so the home destination itself stays.
    findNavController(R.id.fragment).popBackStack(R.id.homeScreen, false)
  }

  override fun openNavigationDrawer() {
    // Refreshes the notification count each time the drawer opens.
    presenter?.getNumberNotification(false,false)
    drawerLayout.openDrawer(drawer)
  }

  override fun closeNavigationDrawer() {
    drawerLayout.closeDrawer(drawer)
  }

  override fun isNavigationDrawerOpen(): Boolean {
    return drawerLayout.isDrawerOpen(drawer)
  }

  override fun lockNavigationDrawer() {
    // Locked closed, so swiping cannot open the drawer until unlockNavigationDrawer runs.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
  }

  override fun unlockNavigationDrawer() {
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
  }

  override fun navigateEULAScreen() {
    findNavController(R.id.fragment).navigateSafety(R.id.action_to_eulaScreen)
  }

  override fun navigateTutorialScreen() {
    findNavController(R.id.fragment).navigateSafety(R.id.action_to_tutorialScreen)
  }

  override fun updateAddDeviceItem(isEnable: Boolean) {
    // The row stops taking clicks while the label shows the disabled look.
    itemAddDevice.isClickable = isEnable
    tvAddDevice.isEnabled = isEnable
  }

  override fun onBackPressed() {
    showLoading(false)
    // The drawer is closed only when no activity-level fragments are stacked. Otherwise the
    // current screen gets the back press first and the dialog only if the screen declines. The
    // activity handles it only when neither consumes it.
    if (drawerLayout != null && drawerLayout.isDrawerOpen(drawer) && supportFragmentManager.backStackEntryCount == 0) {
      drawerLayout.closeDrawer(drawer)
    }else {
      val currentDialog: BaseFragment<*, *>? = getCurrentDialog() as? BaseFragment<*, *>
      val currentScreen: BaseFragment<*, *>? = getCurrentScreen() as? BaseFragment<*, *>
      if (!((currentScreen?.onBackPressed() ?: false)
          || (currentDialog?.onBackPressed() ?: false))) {
        super.onBackPressed()
      }
    }
  }

  private fun openEShop() {
    val shopLink = locationHelper.getResourceURL("Shop")
    val defaultShopLink = locationHelper.getResourceURL("default")
    try {
      val intent = Intent()
      intent.action = Intent.ACTION_VIEW
      // Falls back to the default URL when the shop URL is empty.
      intent.data = Uri.parse(if (shopLink.isNotEmpty()) shopLink else defaultShopLink)
      startActivity(Intent.createChooser(intent, "Select Browser"))
      // Logged only when startActivity did not throw; any failure, such as no handling app, is
      // caught and printed.
      analyticsManager.logScreenFA(ScreenLogFA.E_SHOP_VIEW)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun onStart() {
    super.onStart()
    presenter?.onScreenGoForeground()
    // The menu scale is recomputed on every start.
    setScaleMenuIcon()
  }

  override fun onStop() {
    super.onStop()
    presenter?.onScreenGoBackground()
    if (!preventDisconnectWithActivityIsDestroyed) {
      presenter?.doSomeWorkThenDisconnectWifi()
    }
  }

  override fun onDestroy() {
    // The presenter is told first, then the device is disconnected unless prevented. The receiver,
    // service and screen lookup are released before super.onDestroy.
    presenter?.onScreenDestroy()
    if (!preventDisconnectWithActivityIsDestroyed) {
      presenter?.disconnectCurrentDevice()
    }
    unRegisterBroadcast()
    if (isBounded){
      isBounded = false
      unbindService(serviceConnection)
    }
    cameraDevicesManager.getCurrentScreen = null
    ConnectUtils.setFlagReconnectHome(false)
    presenter?.clearCacheFile()
    super.onDestroy()
  }

  private fun handleStatusBar() {
    // Only devices without a notch get the spacer sized to the status bar height; notched devices
    // keep the layout value.
    if (!SystemUtils.checkDeviceHasNotch(this)) {
      val params = spaceStatusBar.layoutParams as? ViewGroup.MarginLayoutParams
      params?.height = SystemUtils.getStatusBarHeight(this)
      spaceStatusBar.layoutParams = params
    }
  }

  override fun updateDataNotifications() {
    presenter?.updateNotificationData()
  }

  override fun updateNavigationByConnectMode(isWifiConnected: Boolean) {
    // The shop item is disabled while Wi-Fi is connected.
    itemEShop.isEnabled = !isWifiConnected
  }

  override fun callShowLatestNotifications() {
    onUpdateNotificationsSuccess?.invoke()
  }

  override fun triggerReconnectLastDevice() {
    presenter?.reconnectLastDevice()
  }

  override fun showConnectWifiErrorDialog() {
    showAlertDialog(getTranslatedString(R.string.commandErrorCannotConnectWifiTitle),
      getTranslatedString(R.string.commandErrorCannotConnectWifiMessage),
      getTranslatedString(R.string.commandErrorCannotConnectWifiBottomButton)
    )
  }

  override fun showConnectBLEErrorDialog(cb: (() -> Unit)?) {
    showAlertDialog(getTranslatedString(R.string.commandErrorCannotConnectBLETitle),
      getTranslatedString(R.string.commandErrorCannotConnectBLEMessage),
      getTranslatedString(R.string.commandErrorCannotConnectBLEBottomButton),cb = cb)
  }

  override fun showConnectWifiErrorTryConnectBLE(cb: (() -> Unit)?) {
    showAlertDialog(getTranslatedString(R.string.commandErrorCannotConnectWifiTitle),
      getTranslatedString(R.string.commandErrorCannotConnectWifiMessage),
      getTranslatedString(R.string.commandErrorCannotConnectWifiBottomButton),cb = cb)
  }

  override fun showConnectingProgress(show: Boolean, cancelCb: (() -> Unit)?) {
    if (show) {
      // The dialog is created once, but the cancel handler is replaced on every show, so the
      // latest cancelCb wins. Cancelling clears the field, so the next show builds a new dialog.
      if (progressDialog == null) {
        progressDialog = ProgressWithCancelDialog()
        progressDialog?.show(this)
      }
      progressDialog?.clickCancelProgressDialog = {
        presenter?.cancelConnectRequest()
        cancelCb?.invoke()
        progressDialog = null
      }
    } else {
      progressDialog?.close()
      progressDialog = null
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_home
  }

  private fun broadCastReceiverNotification(){
    registrationBroadcastReceiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        // Only the plain action refreshes data here; the new-notification action is handled
        // through intents in openNotificationsFromFCM.
        if (intent.action == "notification.intent.activity") {
          presenter?.updateNotificationData()
        }
      }
    }
    LocalBroadcastManager.getInstance(this).registerReceiver((registrationBroadcastReceiver)!!,
      IntentFilter("notification.intent.activity")
    )
  }

  private fun unRegisterBroadcast() {
    try {
      // If initActions never registered a receiver, the non-null assertion throws and the catch
      // swallows it along with unregister errors.
      LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationBroadcastReceiver!!)
    } catch (e: Exception) {
    }
  }

  override fun logHomeScreenFA() {
    analyticsManager.logScreenFA(ScreenLogFA.HOME_VIEW)
  }

  override fun showDisconnectAlert(cb: (() -> Unit)?) {
    // The field is cleared only from the button callback, so a dismissal that bypasses it keeps
    // further alerts blocked.
    if (disconnectDialog != null) {
      return
    }

    disconnectDialog = showAlertDialog(getTranslatedString(R.string.deviceDisconnectTitle),
      getTranslatedString(R.string.deviceDisconnectMessage),
      getTranslatedString(R.string.deviceDisconnectBottomButton),
      cb = {
        cb?.invoke()
        disconnectDialog = null
      }
    )
  }

  override fun showAskUpdateFirmware(version: String) {
    showAskingDialog(getTranslatedString(R.string.homeScreenUpgradeFirmwareTitle),
      StringFormat.formatSafety(getTranslatedString(R.string.homeScreenUpgradeFirmwareMessage),version),
      positionName = getTranslatedString(R.string.homeScreenUpgradeFirmwareRightButton),
      negativeName = getTranslatedString(R.string.homeScreenUpgradeFirmwareLeftButton),
      cbPositive = {
        popToHomeAndStartUpgrade(version)
      },
      cbNegative = {
        presenter?.laterUpdateFirmware()
      }
    )
  }

  private fun popToHomeAndStartUpgrade(version:String){
    // On the notification screen the overlay is popped inclusively and the upgrade starts at once.
    // On home it starts directly. Elsewhere nothing is invoked: HomeScreen's flag is set and the
    // stack is popped to home.
    when(getCurrentScreen()){
      is NotificationScreen -> {
        supportFragmentManager.popBackStack(NotificationScreen.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        cbStartUpgradeFirmware?.invoke(version)
      }
      is HomeScreen -> {
        cbStartUpgradeFirmware?.invoke(version)
      }
      else -> {
        wantToOpenNavigation = false
        HomeScreen.onAgreeUpgradeFirmwareHomeActivity = true
        backToHomeScreen()
      }
    }

  }

  override fun keepScreenON() {
    try {
      // Clearing before adding makes repeated calls end in the same state.
      window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      DebugLog.d("ENABLE Prevent screen auto off")
    }catch (e: Exception){
      DebugLog.e(e.message ?: "")
    }
  }

  override fun removeKeepScreenON() {
    try {
      window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      DebugLog.d("DISABLE prevent screen auto off")
    }catch (e: Exception){
      DebugLog.e(e.message ?: "")
    }
  }

  private fun setScaleMenuIcon(){
    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    // Scale 1.2 only when seven menu items at 1.2 times their size fit the width. Example: a 144
    // px item gives a 1209.6 px threshold, so a 1440 px screen gets 1.2 and a 1080 px screen gets
    // 1.0.
    val scale = if (displayMetrics.widthPixels >= resources.getDimension(R.dimen.menu_item_size)*1.2f*7){
      1.2f
    }else{
      1.0f
    }
    CanonApplication.instance.scale = scale
  }

  // Holds the caller's callback until the delete request returns; each call replaces it.
  private var onDeleteMediaCb: ((result: Constants.ResultType) -> Unit)? = null

  fun deleteFileApi30OrAbove(mediaPath: Uri, onDeleteMediaCb: ((result: Constants.ResultType) -> Unit)?) {
    this.onDeleteMediaCb = onDeleteMediaCb
    // Below Android 11 no request is made and the callback is never invoked.
    val editPendingIntent: IntentSender? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // The system asks the user to confirm deleting this single media item.
      MediaStore.createDeleteRequest(contentResolver, listOf(mediaPath)).intentSender
    } else {
      null
    }

    if (editPendingIntent != null) {
      val intentSenderRequest = IntentSenderRequest.Builder(editPendingIntent).build()
      intentSenderLauncher.launch(intentSenderRequest)
    }
  }

  // Touching this before registerDeleteFileAction runs throws
  // UninitializedPropertyAccessException.
  private lateinit var intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>

  private fun registerDeleteFileAction() {
    intentSenderLauncher =
      registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { activityResult ->
        if (activityResult.resultCode == RESULT_OK) {
          onDeleteMediaCb?.invoke(Constants.ResultType.SUCCESS)
        } else {
          onDeleteMediaCb?.invoke(Constants.ResultType.ERROR)
        }
      }
  }
}
