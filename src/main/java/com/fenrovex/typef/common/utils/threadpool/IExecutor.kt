/*
 * Declares accessors for a plain Executor, a single-thread Executor, and three ThreadPoolExecutor
 * pools for sync, API and download work.
 */
package com.fenrovex.typef.common.utils.threadpool

import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

interface IExecutor {
    fun mainTaskExecutor(): Executor
    fun newSingleThreadExecutor(): Executor
    fun threadPoolSyncRequest(): ThreadPoolExecutor
    fun threadPoolApiRequest(): ThreadPoolExecutor
    fun threadPoolDownload(): ThreadPoolExecutor
}
