/*
 * Save-failure action that deliberately does nothing when invoked.
 */
package com.fenrovex.typef.screen.editing.photoediting

internal object OnSaveImageFailAction : () -> Unit {
  override fun invoke() {
    /* NO-OP */
  }
}
