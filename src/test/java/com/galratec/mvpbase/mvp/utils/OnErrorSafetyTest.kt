/*
 * Checks the onErrorSafety extension on a SingleEmitter. The error reaches the subscriber while it
 * is subscribed, and after disposal it is dropped rather than passed to RxJava's global error
 * handler. For the test, that handler is replaced by one that collects into a list, and it is
 * reset afterwards.
 */
package com.galratec.mvpbase.mvp.utils

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class OnErrorSafetyTest {

    @After
    fun tearDown() {
        // Removes the collecting handler, so it does not affect other tests in the same process.
        RxJavaPlugins.reset()
    }

    @Test
    fun errorReachesTheSubscriberOnlyWhileItIsSubscribed() {
        val undelivered = mutableListOf<Throwable>()
        // RxJava sends errors it cannot deliver to this handler. Collecting them lets the test
        // show that none arrived.
        RxJavaPlugins.setErrorHandler { undelivered.add(it) }
        val emitters = mutableListOf<SingleEmitter<Int>>()
        // Single.create runs its body once per subscription, so each subscribe adds one emitter:
        // index 0 belongs to the first subscription and index 1 to the second.
        val single = Single.create<Int> { emitters.add(it) }

        val received = mutableListOf<Throwable>()
        single.subscribe({}, { received.add(it) })
        val failure = IllegalStateException("live")
        emitters[0].onErrorSafety(failure)
        assertEquals(listOf<Throwable>(failure), received)

        // After disposal the error is dropped, not sent to the global handler as a crash.
        single.subscribe({}, { received.add(it) }).dispose()
        emitters[1].onErrorSafety(IllegalStateException("late"))
        // The size is still 1, only the earlier failure, so the late error reached neither the
        // disposed subscriber nor the handler.
        assertEquals(1, received.size)
        assertTrue(undelivered.isEmpty())
    }
}
