/*
 * Adds nothing to the contract's presenter; the @Inject constructor lets the injector create it.
 */
package com.fenrovex.typef.screen.connectionhelp

import javax.inject.Inject

class ConnectionHelpPresenter @Inject constructor() : ConnectionHelpContract.Presenter()
