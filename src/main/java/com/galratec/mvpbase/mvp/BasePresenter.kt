/*
 * Holds its view weakly, so a collected view counts as detached, and owns the disposables that
 * detachView clears and disposes.
 */
package com.galratec.mvpbase.mvp

import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

abstract class BasePresenter<V : BaseView> {

    private var weakView: WeakReference<V>? = null

    private fun isViewAttached(): Boolean {
        return weakView != null && weakView!!.get() != null
    }

    var disposables = CompositeDisposable()
        protected set

    open fun onDestroy() {}

    val view: V?
        get() = weakView?.get()

    fun attachView(view: V) {
        // Attaching again after detachView needs a fresh container, because a disposed one
        // disposes anything added later.
        if (disposables.isDisposed) {
            disposables = CompositeDisposable()
        }
        // A view that is still live is kept, and another takes effect only after a detach.
        if (!isViewAttached()) {
            weakView = WeakReference(view)
        }
    }

    fun detachView() {
        disposables.clear()
        disposables.dispose()
        weakView?.clear()
        weakView = null
    }
}
