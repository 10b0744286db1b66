package com.fenrovex.typef.repositories.data

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Data local repository interface
 *
 */
interface IDataLocalRepository {

    /**
     * Check allow EULA
     *
     * @return allow or not
     */
    fun isAllowEULA(): Single<Boolean>

    /**
     * Set allow EULA
     *
     */
    fun setAllowEULA(isAllow: Boolean)

    /**
     * Check read tutorial
     *
     * @return read or not
     */
    fun isReadTutorial(): Single<Boolean>

    /**
     * Set read tutorial
     *
     */
    fun setReadTutorial()

    /**
     * Set un read tutorial
     *
     */
    fun setUnReadTutorial()

    /**
     * Set launched splash screen
     *
     */
    fun setLaunchedSplashScreen()

    /**
     * Returns a plain Boolean, not a Single, so it can be checked synchronously.
     */
    fun hasExtractDefaultEffects(): Boolean

    /**
     * Implementations may defer the write until the returned Completable is subscribed.
     */
    fun setHasExtractDefaultEffects(hasExtracted: Boolean): Completable
}
