/*
 * Presenter base that watches Constants.PATH_FOLDER_CANON for deletions and passes the full path
 * of each deleted entry to updateData on the main thread. Watching starts only when
 * startObserverFileCannonFolder is called and stops in onDestroy.
 */
package com.fenrovex.typef.base

import android.os.FileObserver
import android.os.Handler
import android.os.Looper
import com.fenrovex.typef.Constants
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

abstract class CanonObserverFilePresenter<V : BaseView> : BasePresenter<V>() {

    fun startObserverFileCannonFolder() {
        val cannonFileObserver = cannonFileObserver
        // Stopping before starting restarts the watch, so repeated calls leave one active watch.
        cannonFileObserver.stopWatching()
        cannonFileObserver.startWatching()
    }

    private fun stopObserverFileCannonFolder() {
        cannonFileObserver.stopWatching()
    }

    private val cannonFileObserver: FileObserver = object : FileObserver(Constants.PATH_FOLDER_CANON) {
        override fun onEvent(event: Int, path: String?) {
            // Only DELETE events with a name are handled; path is relative, so it is joined to the
            // folder as "folder/name".
            if (event == DELETE && path != null) {
                // FileObserver calls onEvent on its own thread, so the work is posted to the main
                // looper before updateData runs.
                Handler(Looper.getMainLooper()).post { updateData(Constants.PATH_FOLDER_CANON + "/" + path) }
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to deleted files.
     */
    open fun updateData(path: String) {

    }

    override fun onDestroy() {
        stopObserverFileCannonFolder()
    }
}
