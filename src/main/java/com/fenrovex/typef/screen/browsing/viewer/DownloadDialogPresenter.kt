/*
 * An injectable presenter for the download dialog with no logic of its own.
 */
package com.fenrovex.typef.screen.browsing.viewer

import javax.inject.Inject

class DownloadDialogPresenter @Inject constructor() : DownloadDialogContract.Presenter()
