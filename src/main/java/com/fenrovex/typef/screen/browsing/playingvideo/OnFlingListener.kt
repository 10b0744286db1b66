package com.fenrovex.typef.screen.browsing.playingvideo

/**
 * interface use to handle event onFlingStarted and onFlingStopped
 * */
interface OnFlingListener {
    /**
     * Called when a fling stops.
     */
    fun onFlingStopped()
    /**
     * Called when a fling starts.
     */
    fun onFlingStarted()
}
