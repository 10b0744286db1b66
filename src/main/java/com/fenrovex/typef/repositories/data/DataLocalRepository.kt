/*
 * Keeps app-wide boolean flags (EULA acceptance, tutorial read state, splash launched, default
 * effects extracted) in one private SharedPreferences file, reopening it by the same name on every
 * call. Readers return false when a key has never been written, so a fresh install reports every
 * flag as unset. Reads exposed as Single are deferred, so the value is taken when subscribed
 * rather than when the method is called. Writers differ in how they save: some queue an
 * asynchronous apply, others block on commit.
 */
package com.fenrovex.typef.repositories.data

import android.content.Context

import com.fenrovex.typef.di.ActivityContext

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

/**
 * Data local repository
 *
 */
class DataLocalRepository @Inject constructor(
    @ActivityContext
    private val context: Context
) : IDataLocalRepository {

    /**
     * Is allow eula
     *
     */
    override fun isAllowEULA(): Single<Boolean> =
        Single.defer {
            // Deferred so a later re-subscription sees the latest stored value instead of one
            // captured earlier.
            return@defer Single.just(
                context.getSharedPreferences("com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS", Context.MODE_PRIVATE)
                    .getBoolean("KEY_ALLOWED_EULA", false)
            )
        }

    /**
     * Set allow eula
     *
     */
    override fun setAllowEULA(isAllow: Boolean) {
        context.getSharedPreferences(
            "com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS",
            Context.MODE_PRIVATE
        )?.edit()?.apply {
            putBoolean("KEY_ALLOWED_EULA", isAllow)
            // This is the editor's asynchronous apply, not Kotlin's scope function: the in-memory
            // value changes at once and the disk write follows later.
            apply()
        }
    }

    /**
     * Is read tutorial
     *
     */
    override fun isReadTutorial(): Single<Boolean> =
        Single.defer {
            return@defer Single.just(
                context.getSharedPreferences("com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS", Context.MODE_PRIVATE)
                    .getBoolean("KEY_READ_TUTORIAL", false)
            )
        }

    /**
     * Set read tutorial
     *
     */
    override fun setReadTutorial() {
        context.getSharedPreferences(
            "com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS",
            Context.MODE_PRIVATE
        ).edit().apply {
            putBoolean("KEY_READ_TUTORIAL", true)
            // commit writes to disk on the calling thread, and its success result is discarded.
            commit()
        }
    }

    /**
     * Set un read tutorial
     *
     */
    override fun setUnReadTutorial() {
        context.getSharedPreferences(
            "com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS",
            Context.MODE_PRIVATE
        ).edit().apply {
            putBoolean("KEY_READ_TUTORIAL", false)
            commit()
        }
    }

    /**
     * Set launched splash screen
     *
     */
    override fun setLaunchedSplashScreen() {
        context.getSharedPreferences(
            "com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS",
            Context.MODE_PRIVATE
        ).edit().apply {
            putBoolean("KEY_LAUNCHED_SPLASH", true)
            apply()
        }
    }

    override fun hasExtractDefaultEffects(): Boolean {
        // Unlike the other readers, this one is not wrapped in a Single and runs on the caller's
        // thread.
        return context.getSharedPreferences(
            "com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS",
            Context.MODE_PRIVATE
        ).getBoolean("HAS_EXTRACT_DEFAULT_EFFECT", false)
    }

    override fun setHasExtractDefaultEffects(hasExtracted: Boolean): Completable = Completable.defer {
        // Nothing is written until the returned Completable is subscribed.
        return@defer context.getSharedPreferences(
            "com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS",
            Context.MODE_PRIVATE
        ).edit().apply {
            putBoolean("HAS_EXTRACT_DEFAULT_EFFECT", hasExtracted)
            apply()
        }.run {
            // Completes right after the apply is queued, without waiting for the disk write to
            // finish.
            Completable.complete()
        }
    }

}
