/*
 * Shows the user's notifications in a swipeable list and lets them open, delete and finally mark
 * them read. Loading starts once loadDataDelay completes, the presenter returns data through
 * showNotifications, and the adapter renders it. Swiping a row left deletes it through the
 * presenter and from the adapter's own list. Tapping a row's navigate view opens its URL. Leaving
 * the screen marks everything read, and going back restores the window's full-screen flag to the
 * previous screen's state, which newInstance stored in the arguments.
 */
package com.fenrovex.typef.screen.notification

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.view.SimpleTextActionBar
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.notification.adapter.NotificationAdapter
import com.fenrovex.typef.screen.notification.adapter.SwipeToDeleteNotificationCallback
import com.fenrovex.typef.screen.notification.model.NotificationModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_notification.view.*

class NotificationScreen : CanonBaseFragment<NotificationContract.View, NotificationPresenter>(),
    NotificationContract.View, SwipeToDeleteNotificationCallback.RecyclerItemTouchHelperListener {

    // view
    private val actionBar by lazy { baseActionBar as? SimpleTextActionBar }

    // Created lazily with locationHelper, so the rows can use right-to-left alignment and a
    // translated delete label; initViews, onSwiped and showNotifications all share this one
    // instance.
    private val adapter by lazy { NotificationAdapter(locationHelper) }

    // data
    private var isFullScreen = false

    // Stays null until injecting runs component.inject(this), which calls the @Inject setter
    // below, so every use goes through ?.
    private var presenter: NotificationPresenter? = null
    override fun getPresenter() = presenter
    @Inject
    override fun setPresenter(presenter: NotificationPresenter?) { this.presenter = presenter }

    // Needs a non-null component for the presenter to be set; with null nothing is injected and
    // presenter calls become no-ops.
    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    // init
    override fun initViews() {
        setupActionBar()
        // view!! means initViews must run only after the fragment's view exists.
        view!!.rvNotification.apply {
            layoutManager = LinearLayoutManager(this@NotificationScreen.context, RecyclerView.VERTICAL, false)
            adapter = this@NotificationScreen.adapter
        }

        // Init swipe to delete helper
        val swipeToDeleteNotificationCallback =
            SwipeToDeleteNotificationCallback(0, ItemTouchHelper.LEFT, this)

        // The callback allows no drag directions (0) and only LEFT swipes, so only a right-to-left
        // swipe reaches onSwiped.
        val itemTouchHelper = ItemTouchHelper(swipeToDeleteNotificationCallback)

        itemTouchHelper.attachToRecyclerView(view!!.rvNotification)
    }

    // The id is read from the adapter list before removeItem shifts the indices. For example,
    // swiping row 2 of 5 sends that row's notificationId to the presenter and leaves 4 rows.
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        if (viewHolder is NotificationAdapter.NotificationViewHolder) {
            presenter?.removeNotifications(adapter.getNotificationsData()[viewHolder.layoutPosition].notificationId)
            adapter.removeItem(viewHolder.adapterPosition)
            // Rebinds every row after the single removal.
            adapter.notifyDataSetChanged()
        }
    }

    // The first load is deferred until loadDataDelay's job is done; with no arguments isFullScreen
    // stays false.
    override fun initData(argument: Bundle?) {
        loadDataDelay.onJobDone {
            presenter?.loadNotificationData()
        }

        // Get full screen state value
        argument?.apply {
            isFullScreen = getBoolean(KEY_FULL_SCREEN, false)
        }

    }

    override fun initActions() {
        actionBar?.setOnClickStartButton {
            backToPreviousScreen()
        }
        // Receives the model that the adapter resolved from the tapped row's position.
        adapter.onNavigateItemSelected = {
            moveToBrowserNotification(it.url)
        }
        // Reloads from local storage whenever the home activity reports that notifications were
        // updated while this screen exists.
        homeActivity?.apply {
            onUpdateNotificationsSuccess = {
                this@NotificationScreen.presenter?.loadNotificationFromLocal()
            }
        }
    }

    // Pops the back stack entry named TAG and everything above it, then applies the saved
    // full-screen state to the activity window.
    override fun backToPreviousScreen() {
        fragmentManager?.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        handleFullScreen()
    }

    // presenter data
    override fun showNotifications(notifications: List<NotificationModel>) {
        // The adapter diffs this list against its current one, so only changed rows are animated.
        adapter.setData(notifications)
    }

    // Opens the URL with ACTION_VIEW; if no app can handle it, the exception is logged and nothing
    // opens.
    override fun moveToBrowserNotification(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            DebugLog.e(e.message.toString())
        }
    }

    override fun updateDataSuccess() {
        // Moves back to the top after the presenter reports a successful update.
        view!!.rvNotification.scrollToPosition(0)
    }

    // Marks all notifications read and clears the home activity's new-notification indicator
    // before the base class tears the view down.
    override fun onDestroyView() {
        presenter?.readAllNotification(true)
        homeActivity?.showNoNewNotification()
        super.onDestroyView()
    }

    private fun setupActionBar() {
        actionBar?.apply {
            mode = SimpleTextActionBar.Mode.SINGLE_TITLE
            startButtonResource = R.drawable.cc_arrow_thin_selector
            singleTitleText = getTranslatedString(R.string.notificationScreenTittle)
        }
    }

    override val launchedScreen get() = ScreenLogFA.NOTIFICATION_VIEW

    override fun isShowStatusBar() = true

    // Returns true so the back press counts as handled after popping this screen.
    override fun onBackPressed(): Boolean {
        backToPreviousScreen()
        return true
    }

    override fun isShowActionBar() = true

    override fun getLayoutId(): Int = R.layout.screen_notification

    companion object {
        /**
         * Back stack name that backToPreviousScreen pops by.
         */
        val TAG: String = NotificationScreen::class.java.simpleName
        private const val KEY_FULL_SCREEN = "KEY_FULL_SCREEN"
        /**
         * Records whether the screen that opens this one was full screen, so handleFullScreen can
         * restore it on exit.
         */
        fun newInstance(isPreviousScreenFullScreen: Boolean) =
            NotificationScreen().apply {
                val bundle = Bundle()
                bundle.putBoolean(KEY_FULL_SCREEN, isPreviousScreenFullScreen)
                arguments = bundle
            }
    }

    // Sets FLAG_FULLSCREEN when the previous screen was full screen and clears it otherwise, so
    // the window always ends in the saved state.
    private fun handleFullScreen() {
        if (isFullScreen) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
