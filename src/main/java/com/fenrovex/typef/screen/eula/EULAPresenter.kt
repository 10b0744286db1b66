/*
 * Implements the EULA presenter by passing work to two use cases. One emits the current network
 * state, which goes to the caller's callback. The other stores the acceptance flag.
 */
package com.fenrovex.typef.screen.eula

import com.fenrovex.typef.repositories.connector.network.usecase.CheckNetworkConnectorUseCase
import com.fenrovex.typef.repositories.data.usecase.CheckEULAUseCase
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler

import javax.inject.Inject

class EULAPresenter @Inject constructor(
    private val checkEULAUseCase: CheckEULAUseCase,
    private val checkNetworkConnectorUseCase: CheckNetworkConnectorUseCase
) : EULAContract.Presenter() {

    override fun checkConnectNetwork(cb: (Boolean) -> Unit) {
        // Errors are only logged, so the callback is never called when the check fails. The
        // subscription is added to the presenter's disposables.
        checkNetworkConnectorUseCase.request().applyScheduler().subscribe({
            cb(it)
        }, { e ->
            DebugLog.e(e.message ?: "")
        }).addToCompositeDisposable(disposables)
    }

    override fun allowEULA(isAllow: Boolean) {
        checkEULAUseCase.setAllowEULA(isAllow)
    }
}
