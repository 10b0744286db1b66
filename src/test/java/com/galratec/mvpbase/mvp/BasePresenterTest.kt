/*
 * A plain JUnit test of BasePresenter's view lifecycle. The first attached view is kept, and a
 * second one is ignored while it stays attached. Detaching clears the view and disposes the work
 * added to disposables. Attaching again accepts a new view, and the disposables container must not
 * be disposed.
 */
package com.galratec.mvpbase.mvp

import android.app.Dialog
import io.reactivex.disposables.Disposables
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class BasePresenterTest {

    /**
     * A view whose methods do nothing and whose dialog methods return null; only its identity
     * matters here.
     */
    private class FakeView : BaseView {
        override fun showFullScreenLoading(show: Boolean) {}
        override fun showLoading(show: Boolean) {}
        override fun showCommandError(error: Throwable) {}
        override fun getTranslatedString(stringId: Int): String = ""
        override fun showAlertDialog(title: String?, message: String?, buttonName: String, cb: (() -> Unit)?): Dialog? = null
        override fun showAskingDialog(title: String?, message: String?, cancelable: Boolean, positionName: String,
                                      negativeName: String, cbPositive: (() -> Unit)?, cbNegative: (() -> Unit)?): Dialog? = null
    }

    private class FakePresenter : BasePresenter<FakeView>()

    @Test
    fun detachDropsTheViewAndEndsTheWorkAndAReattachStartsAfresh() {
        val presenter = FakePresenter()
        val view = FakeView()
        presenter.attachView(view)
        assertSame(view, presenter.view)
        // A second view does not replace one that is still attached.
        presenter.attachView(FakeView())
        assertSame(view, presenter.view)

        /**
         * An empty disposable represents pending work, and its isDisposed flag shows whether
         * detaching ended it.
         */
        val work = Disposables.empty()
        presenter.disposables.add(work)
        presenter.detachView()
        assertNull(presenter.view)
        assertTrue(work.isDisposed)

        val next = FakeView()
        presenter.attachView(next)
        assertSame(next, presenter.view)
        /**
         * A disposed composite immediately disposes anything added to it later, so after
         * reattaching the container must not be in that state.
         */
        assertFalse(presenter.disposables.isDisposed)
    }
}
