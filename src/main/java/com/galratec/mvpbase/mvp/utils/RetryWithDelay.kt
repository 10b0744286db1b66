package com.galratec.mvpbase.mvp.utils

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * Retry handler for retryWhen: delays each retry using an IntervalGenerator
 * and gives up with the last error once maxRetries is reached.
 */
internal class RetryWithDelay : Function<Observable<Throwable>, Observable<*>> {
    private val maxRetries: Int
    private val interval: IntervalGenerator
    private var retryCount: Int

    /**
     * With this constructor the delay cap defaults to 60000 ms.
     */
    constructor(maxRetries: Int) {
        this.maxRetries = maxRetries
        retryCount = 0
        interval = IntervalGenerator()
    }

    constructor(maxRetries: Int, timeInterval: Long) {
        this.maxRetries = maxRetries
        retryCount = 0
        interval = IntervalGenerator(timeInterval)
    }

    /**
     * retryCount is never reset, so one instance allows maxRetries - 1 retries in total across all
     * subscriptions. The error given up on is the one that arrived on the final attempt.
     */
    override fun apply(attempts: Observable<Throwable>): Observable<*> = attempts.flatMap { throwable ->
        if (++retryCount < maxRetries) {
            // When this Observable calls onNext, the original Observable will be retried (resubscribed)
            Observable.timer(interval.next(), TimeUnit.MILLISECONDS)
        } else Observable.error(throwable)
    }
}
