/*
 * Shows a fixed help layout under a single-title action bar whose start button returns to the
 * previous screen. Injection fills the presenter through the @Inject setter. initViews styles the
 * action bar, and initActions connects its start button to backToPreviousScreen, which pops the
 * back stack.
 */
package com.fenrovex.typef.screen.connectionhelp

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.view.SimpleTextActionBar
import com.fenrovex.typef.di.component.ScreenComponent
import javax.inject.Inject

class ConnectionHelpScreen : CanonBaseFragment<ConnectionHelpContract.View, ConnectionHelpPresenter>(),
    ConnectionHelpContract.View {
    /**
     * This is a lazy safe cast. It is null when the base action bar is not a SimpleTextActionBar,
     * and then styling and the back button are both skipped without error.
     */
    private val actionBar by lazy { baseActionBar as? SimpleTextActionBar }

    override fun injecting(screenComponent: ScreenComponent?) {
        // With a null component nothing is injected, so the presenter stays null.
        screenComponent?.inject(this)
    }

    private var presenter: ConnectionHelpPresenter? = null
    override fun getPresenter() = presenter
    /**
     * This setter is the method-injection target. Until the component calls it, getPresenter
     * returns null.
     */
    @Inject
    override fun setPresenter(presenter: ConnectionHelpPresenter?) { this.presenter = presenter }

    override fun initData(arguments: Bundle?) {
    }

    override fun initViews() {
        actionBar?.let {
            it.mode = SimpleTextActionBar.Mode.SINGLE_TITLE
            it.startButtonResource = R.drawable.cc_arrow_thin_selector
            it.singleTitleText = getTranslatedString(R.string.connection_help_screen_title)
            it.actionBarColor = ContextCompat.getColor(it.context, R.color.connection_help_screen_background)
        }
    }

    override fun initActions() {
        // The start button is the back arrow whose drawable initViews sets.
        actionBar?.setOnClickStartButton({
            backToPreviousScreen()
        })
    }

    override fun backToPreviousScreen() {
        popBackStackSafety()
    }

    override fun getLayoutId(): Int = R.layout.screen_connection_help

    override fun isShowStatusBar(): Boolean {
        return true
    }

    override fun isShowActionBar(): Boolean {
        return true
    }
}
