/*
 * Prepares the app's stored and process-wide state for Robolectric launches, so each test starts
 * as a fresh install or, inside laterRun, as a restart that keeps its stored files.
 * clearStoredData wipes the files folder and the in-memory tutorial flag, and rebuilds the
 * location helper's fields in place. setFirstRunDone then marks the EULA and the tutorial as done,
 * both in memory and in preferences. keepGlideOffline swaps Glide's URL loader for one that fails
 * every request. The laterRun flag is the only state shared between calls, and it is true only
 * while a laterRun block runs.
 */
package com.fenrovex.typef.screen

import android.app.Application
import android.content.Context
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.Constants
import com.fenrovex.typef.GlobalVariables
import com.fenrovex.typef.common.utils.CanonLocationHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Modifier

/**
 * The app's stored state around a launch in tests: cleared before it (what an earlier test left),
 * kept for a later run, the first-run flags set, and tutorial pictures kept off the network.
 */
object StartTestData {

    /**
     * Read by clearStoredData to decide whether the files folder survives. laterRun sets it and
     * resets it in a finally block, so it is reset even when launch throws.
     */
    private var laterRun = false

    /**
     * Runs [launch] (e.g. AppStart.launchToHome) as a later run of the app in the same test: the
     * files an earlier launch stored stay, as they do on a phone; only the process state is new.
     */
    fun <T> laterRun(launch: () -> T): T {
        laterRun = true
        try {
            // Whatever launch returns is passed through, but only after the finally block below
            // has run.
            return launch()
        } finally {
            laterRun = false
        }
    }

    /**
     * Constants keeps the first test's files folder for the whole run, so what an earlier test
     * stored there is removed here, and the in-memory flags are reset. The location helper is a
     * process-wide singleton that outlives Robolectric's application of each test (it would keep
     * an earlier test's application, its preferences and region data): it is made as new for
     * this test's application, as in a new process.
     */
    fun clearStoredData() {
        // Skipped only while laterRun is true, so a second launch inside laterRun finds the files
        // that the first launch wrote.
        if (!laterRun) File(Constants.Localization.DEFAULT_FILES_INTERNAL_PATH).deleteRecursively()
        // Set to null rather than false, so no answer from an earlier test survives.
        GlobalVariables.hasReadAllTutorial = null
        // This is the helper that the dependency graph hands out, and the same object stays
        // referenced elsewhere, so it is changed in place rather than replaced.
        val helper = CanonApplication.instance.appComponent.provideCanonLocationHelper()
        // The constructor that takes an Application is opened by reflection, so this works whether
        // or not it is public. The result serves only as a source of field values.
        val fresh = CanonLocationHelper::class.java.getDeclaredConstructor(Application::class.java)
            .apply { isAccessible = true }.newInstance(CanonApplication.instance)
        // Only instance fields are copied; static fields belong to the class and are left alone.
        // Every field that the fresh helper set in its constructor overwrites the old value.
        CanonLocationHelper::class.java.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.forEach {
            it.isAccessible = true
            // The copy is shallow: the objects the fresh helper holds are now held by the
            // singleton as well.
            it.set(helper, it.get(fresh))
        }
    }

    /**
     * The tutorial pages load their images from a fixed CDN address; in tests every URL load fails
     * at once instead, so the pages fall back to their bundled images.
     */
    fun keepGlideOffline() {
        // Replaces the GlideUrl-to-InputStream loader on the process-wide Glide instance. It has
        // to run before the pages request their images.
        Glide.get(CanonApplication.instance).registry.replace(
            GlideUrl::class.java, InputStream::class.java,
            object : ModelLoaderFactory<GlideUrl, InputStream> {
                override fun build(multiFactory: MultiModelLoaderFactory) = object : ModelLoader<GlideUrl, InputStream> {
                    // The cache key is the URL itself, wrapped in an ObjectKey.
                    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options) =
                        ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<InputStream> {
                            // The failure is reported synchronously inside loadData, with the URL
                            // in the message, so nothing is fetched or waited on.
                            override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) =
                                callback.onLoadFailed(IOException("offline test: ${model.toStringUrl()}"))
                            override fun cleanup() {}
                            override fun cancel() {}
                            override fun getDataClass() = InputStream::class.java
                            override fun getDataSource() = DataSource.REMOTE
                        })

                    // Claims every URL, so no other loader is consulted.
                    override fun handles(model: GlideUrl) = true
                }

                override fun teardown() {}
            })
    }

    /**
     * commit writes synchronously, so both values are on disk before a launch that follows reads
     * them.
     */
    fun setFirstRunDone() {
        GlobalVariables.hasReadAllTutorial = true
        CanonApplication.instance
            .getSharedPreferences("com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS", Context.MODE_PRIVATE)
            .edit().putBoolean("KEY_ALLOWED_EULA", true).putBoolean("KEY_READ_TUTORIAL", true).commit()
    }
}
