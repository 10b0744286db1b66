/*
 * Ignores its Int argument, hides loading, then posts enableClickableShareButtonRunnable on the
 * screen's handler after 4000 ms.
 */
package com.fenrovex.typef.screen.editing.photoediting

internal class ShareImageDelay(val receiver: PhotoEditingScreen) : Function1<Int, Unit> {
  override fun invoke(p1: Int) {
    receiver.showLoading(false)
    receiver.handler.postDelayed(receiver.enableClickableShareButtonRunnable, 4000)
  }
}
