/*
 * One-argument function that passes a clicked view to PhotoEditingScreen.onClick unchanged.
 */
package com.fenrovex.typef.screen.editing.photoediting

internal class PhotoEditingScreenOnClick2(val receiver: PhotoEditingScreen) : kotlin.jvm.functions.Function1<android.view.View, kotlin.Unit> {
  override fun invoke(p1: android.view.View) = receiver.onClick(p1)
}
