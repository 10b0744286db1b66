/*
 * Holds one process-wide set of executors, built on the first getInstance call. Main-thread tasks
 * are posted through a Handler, and background work goes to fixed-size pools whose idle threads
 * end after 30 seconds.
 */
package com.fenrovex.typef.common.utils.threadpool

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The app's executors: the main thread, a new single-thread executor per call, and one pool each
 * for sync, API and download work.
 */
class DefaultExecutor private constructor() : IExecutor {

    companion object {
        private const val KEEP_ALIVE_SECONDS = 30L

        /**
         * by lazy is synchronized by default, so concurrent first calls still create one instance.
         */
        private val defaultInstance: DefaultExecutor by lazy { DefaultExecutor() }

        @JvmStatic
        fun getInstance(): DefaultExecutor = defaultInstance
    }

    private val mainExecutor = object : Executor {
        private val handler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }

    private val syncRequestPool = newPool(1)
    /**
     * At least two threads: a device with one core still gets 2, one with 8 cores gets 8.
     */
    private val apiRequestPool = newPool(Runtime.getRuntime().availableProcessors().coerceAtLeast(2))
    private val downloadPool = newPool(3)

    /**
     * Core and maximum sizes are equal and the queue is unbounded, so a pool never grows past its
     * size and extra tasks wait in order.
     */
    private fun newPool(size: Int) =
        ThreadPoolExecutor(size, size, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, LinkedBlockingQueue()).apply {
            allowCoreThreadTimeOut(true)
        }

    override fun mainTaskExecutor(): Executor = mainExecutor

    /** Its thread ends after KEEP_ALIVE_SECONDS idle, so executors used once do not keep one. */
    override fun newSingleThreadExecutor(): Executor = newPool(1)

    override fun threadPoolSyncRequest(): ThreadPoolExecutor = syncRequestPool

    override fun threadPoolApiRequest(): ThreadPoolExecutor = apiRequestPool

    override fun threadPoolDownload(): ThreadPoolExecutor = downloadPool
}
