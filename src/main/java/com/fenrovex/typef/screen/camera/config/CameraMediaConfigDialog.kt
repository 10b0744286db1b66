/*
 * Hosts a child config fragment, for either photo shooting or video recording, in a container
 * added over the activity content and recorded on the back stack. A caller invokes
 * showShootingConfigDialog or showRecordingConfigDialog, which store the screen and the initial
 * config before show adds the fragment. onCreate then builds the matching child, or after
 * recreation links the restored child back to this instance. Submit, error and cancel callbacks
 * from the child go to listener and then close the dialog. Closing pops the back stack, or waits
 * until the next onResume if state is already saved.
 */
package com.fenrovex.typef.screen.camera.config

import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.screen.config.SubmitConfigListener
import com.fenrovex.typef.screen.config.image.ConfigImageScreen
import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.fenrovex.typef.screen.config.models.VideoConfigModel
import com.fenrovex.typef.screen.config.video.ConfigVideoScreen

/**
 * Camera media config dialog this is used to load config media screen.<br />
 * - Screen for recording and taking photo.<br />
 * - Support 2 screen [ConfigImageScreen] and [ConfigVideoScreen]
 *
 */
class CameraMediaConfigDialog : CanonBaseFragment<CameraMediaConfigContract.View, CameraMediaConfigContract.Presenter>(),
  CameraMediaConfigContract.View, SubmitConfigListener {

  companion object {
    /**
     * Tag child fragment
     */
    const val TAG_CHILD_FRAGMENT = "TAG_CHILD_FRAGMENT"

    /**
     * Screen mode param
     */
    private const val SCREEN_MODE_PARAM: String = "SCREEN_MODE_PARAM"

    /**
     * Tag
     */
    private val TAG = CameraMediaConfigDialog::class.java.name
  }

  /**
   * Listener
   */
  var listener: SubmitConfigListener? = null

  private var presenter: CameraMediaConfigContract.Presenter? = null
  override fun getPresenter() = presenter
  override fun setPresenter(presenter: CameraMediaConfigContract.Presenter?) { this.presenter = presenter }

  /**
   * Close before save instance
   */
  protected var closeBeforeSaveInstance: Boolean = false

  /**
   * Current screen
   */
  private var screen: CameraMediaConfigContract.Screen = CameraMediaConfigContract.Screen.SHOOTING

  /**
   * Init image config
   */
  private var initImageConfig: ImageConfigModel? = null

  /**
   * Init video config
   */
  private var initVideoConfig: VideoConfigModel? = null

  /**
   * On resume
   *
   */
  override fun onResume() {
    super.onResume()
    // A close that was requested after state was saved runs here, once the back stack can change
    // again; the flag is cleared first so the close runs only once.
    if (closeBeforeSaveInstance) {
      closeBeforeSaveInstance = false
      close()
    }
  }

  /**
   * On create
   *
   * @param savedInstanceState
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Restores the screen chosen before recreation; a missing bundle or a value of another type
    // leaves the current screen unchanged.
    val screenParam = savedInstanceState?.getSerializable(SCREEN_MODE_PARAM)
    if (screenParam is CameraMediaConfigContract.Screen) {
      screenParam
    } else {
      null
    }?.let {
      screen = it
    }

    // The child is built only on a first creation; after recreation the child manager restores it
    // under TAG_CHILD_FRAGMENT, so only the listener link needs setting again.
    if (null == savedInstanceState) {
      childFragmentManager.beginTransaction().also { ft ->
        val configScreen = getConfigScreen(screen)
        // retainInstance keeps the child instance alive across configuration changes instead of
        // rebuilding it.
        configScreen.retainInstance = true

        ft.replace(
          com.fenrovex.cebm.minicam.android.us.R.id.dialogContentContainer,
          configScreen,
          TAG_CHILD_FRAGMENT
        )
        ft.commit()
      }
    } else {
      // Points the restored child at this new dialog instance as its SubmitConfigListener; a
      // fragment of any other type under the tag is left untouched.
      childFragmentManager.findFragmentByTag(TAG_CHILD_FRAGMENT)?.let { childFm ->
        if (childFm is ConfigImageScreen) {
          childFm.setListener(this)
        } else if (childFm is ConfigVideoScreen) {
          childFm.setListener(this)
        }
      }
    }
  }

  /**
   * Portrait makes the container full width and pins it to the bottom, any other orientation makes
   * it full height and pins it to the end edge. view!! throws if called when the fragment has no
   * view.
   */
  private fun showCameraMediaConfigDialog(orientation: Int) {
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      val params = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
      view!!.findViewById<FrameLayout>(R.id.dialogContentContainer)?.layoutParams =
        params
    } else {
      val params = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
      params.addRule(RelativeLayout.ALIGN_PARENT_END)
      view!!.findViewById<FrameLayout>(R.id.dialogContentContainer)?.layoutParams =
        params
    }
  }

  /**
   * Initialize view
   *
   */
  override fun initViews() {
    showCameraMediaConfigDialog(orientation)
  }

  /**
   * Click submit
   *
   */
  override fun beforeClickSubmit(): Boolean {
    // With no listener set, returns false.
    return listener?.beforeClickSubmit() ?: false
  }

  /**
   * Each result callback below forwards to listener if one is set and then closes, so the dialog
   * is dismissed whatever the outcome.
   */
  override fun onSuccessSubmitImageConfig(config: ImageConfigModel) {
    listener?.onSuccessSubmitImageConfig(config)
    close()
  }

  override fun onSuccessSubmitRecordConfig(config: VideoConfigModel) {
    listener?.onSuccessSubmitRecordConfig(config)
    close()
  }

  override fun onErrorImageSubmitConfig() {
    listener?.onErrorImageSubmitConfig()
    close()
  }

  override fun onErrorVideoSubmitConfig() {
    listener?.onErrorVideoSubmitConfig()
    close()
  }

  override fun onCancelSubmitConfig() {
    listener?.onCancelSubmitConfig()
    close()
  }

  /**
   * Initialize action
   */
  override fun initActions() {

  }

  /**
   * Initialize data
   *
   * @param argument
   */
  override fun initData(argument: Bundle?) {
  }

  /**
   * Injecting
   *
   * @param component
   */
  override fun injecting(component: ScreenComponent?) {
  }

  /**
   * Creates the config fragment for the given screen.
   */
  private fun getConfigScreen(screen: CameraMediaConfigContract.Screen): Fragment {
    // SHOOTING builds an image config screen and RECORDING a video one, each seeded with the
    // initial config stored by the matching show method and with this dialog passed in and set as
    // parent.
    return when (screen) {
      CameraMediaConfigContract.Screen.SHOOTING -> {
        ConfigImageScreen
          .newInstance(this, false, initImageConfig).apply {
            parent = this@CameraMediaConfigDialog
          }
      }
      CameraMediaConfigContract.Screen.RECORDING -> {
        return ConfigVideoScreen
          .newInstance(this, false, initVideoConfig).apply {
            parent = this@CameraMediaConfigDialog
          }
      }
    }
  }

  /**
   * Must run before the fragment is created, because onCreate reads screen and the stored initial
   * config to build the child.
   */
  override fun showRecordingConfigDialog(activity: FragmentActivity?, initConfig: VideoConfigModel) {
    screen = CameraMediaConfigContract.Screen.RECORDING
    initVideoConfig = initConfig
    show(activity)
  }

  override fun showShootingConfigDialog(activity: FragmentActivity?, initConfig: ImageConfigModel) {
    screen = CameraMediaConfigContract.Screen.SHOOTING
    initImageConfig = initConfig
    show(activity)
  }

  /**
   * Adds this fragment over the activity's content view with fade animations and a back stack
   * entry named by TAG, which close pops inclusively. A null activity makes this a no-op. commit
   * throws if the activity's state is already saved.
   */
  private fun show(activity: FragmentActivity?) {
    activity?.supportFragmentManager?.let { fm ->
      fm.beginTransaction()?.let { fragmentTransaction ->

        fragmentTransaction.setCustomAnimations(
          R.anim.fade_in, 0, 0, R.anim.fade_out
        )
        fragmentTransaction.add(android.R.id.content, this)

        fragmentTransaction.addToBackStack(TAG)
        fragmentTransaction.commit()
      }
    }
  }

  /**
   * Close this dialog<br />
   */
  override fun close() {
    // Popping the back stack after state is saved would throw, so the close is only flagged then
    // and carried out in onResume.
    if (!isStateSaved) {
      fragmentManager?.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    } else {
      closeBeforeSaveInstance = true
    }
  }

  /**
   * Save instance state
   * @param outState
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Stores the screen so onCreate can pick the same child type after recreation.
    outState.putSerializable(SCREEN_MODE_PARAM, screen)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Re-applies the container layout, since the orientation may have changed without the fragment
    // being recreated.
    showCameraMediaConfigDialog(orientation)
  }

  /**
   * Get layout id
   */
  override fun getLayoutId(): Int {
    return R.layout.dialog_camera_media_config
  }

  /**
   * True if the app uses a full screen theme.
   */
  override fun ignoreStatusBarState(): Boolean {
    return true
  }

  /**
   * True if show status bar, otherwise return false.
   * Default will be return false
   */
  override fun isShowStatusBar(): Boolean = false
}
