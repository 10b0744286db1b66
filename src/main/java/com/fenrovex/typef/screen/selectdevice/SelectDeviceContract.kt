package com.fenrovex.typef.screen.selectdevice

import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface SelectDeviceContract {
    /**
     * Presenter half of the screen contract; the position arguments index the device list last
     * passed to showCameraDevices.
     */
    abstract class Presenter : BasePresenter<View>() {
        /*
        * start search all device the firsts
        * */
        abstract fun startDiscoveryDevices()

        /*
        * remove a camera device
        * */
        abstract fun removeCameraDevice(position: Int)

        /*
       * update data changed such as a device name changed
       * */
        abstract fun updateCameraDevice(position: Int, nameCamera: String)

        /*
        * action click cancel edit button
        * */
        abstract fun clickCancelEdit()

        /*
        * cancel the current connect request
        * */
        abstract fun cancelConnectRequest()

        /*
        * restart searching devices
        * */
        abstract fun restartDiscoveryDevices()

        /*
       * connect to typef device
       * */
        abstract fun connectCameraDevice(position: Int)

        /*
         * load camera device from db and display on user interface
         * */
        abstract fun loadCameraDeviceFromDB(launchMode: Int)

        /**
         * isActionSheet tells the presenter whether the tap landed while an action sheet was
         * showing.
         */
        abstract fun clickEmptySpace(isActionSheet: Boolean)

        abstract fun stopDiscoveryDevices()

        /**
         * isAddDevicePage selects between the add device page and the device at position.
         */
        abstract fun onCurrentDeviceDisplay(isAddDevicePage: Boolean, position: Int)
    }

    interface View : BaseView {

        fun showCameraDevices(
            devices: List<HardwareInfoModel>,
            firstLaunch: Boolean = false
        )

        /*
        * show progress connecting
        * */
        fun showConnectingProgress(show: Boolean)

        /*
       * connect device success
       * */
        fun connectDeviceSuccess()

        /**
         * Errors are passed as an IntArray, so one call can report several codes at once.
         */
        fun showConnectError(error: IntArray)

        /*
       * show the start mode of the screen
       * */
        fun showStartMode(mode: Int, position: Int)

        /*
       * called after a device has been deleted
       * */
        fun deleteDeviceSuccess()

        fun reconnectLastDevice()

        /*
        * move to the add device tutorial screen
        * */
        fun moveToAddDeviceTutorialScreen()

        fun dismissSoftKeyboard()

        fun showDeviceByMode(mode: Int)

        /**
         * The callback is optional; when given, the caller runs it once the dialog has been
         * handled, and it defaults to null.
         */
        fun showConnectBLEErrorDialog(cb: (() -> Unit)? = null)
        fun dismissActionSheet()
        fun finishModeChangeDeviceName()
        fun showEditorNameDevice(isShow: Boolean)
    }
}
