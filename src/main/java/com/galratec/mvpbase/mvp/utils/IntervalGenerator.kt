/*
 * Produces retry delays in milliseconds that roughly double per attempt, with Gaussian jitter,
 * capped at maxInterval and never negative; next() raises the attempt count until the cap is
 * reached, and reset() starts again from attempt one.
 */
package com.galratec.mvpbase.mvp.utils

import java.util.Random

class IntervalGenerator @JvmOverloads constructor(private val maxInterval: Long = 60000) {
    private var attempts: Int = 1

    operator fun next(): Long {
        val interval = generateInterval(attempts)
        if (interval < maxInterval) { attempts++ }
        return interval
    }

    fun reset() { attempts = 1 }

    private fun generateInterval(k: Int): Long {
        // Attempt 1 centres on 2000 ms and attempt 3 on 8000 ms, with jitter whose standard
        // deviation is a third of that.
        val maxInterval = (pow(2, k) * 1000).toDouble()
        val gaussian = Random().nextGaussian() * (maxInterval / 3)

        //Cannot return interval below zero
        return Math.min(this.maxInterval, (maxInterval + gaussian).toLong()).takeIf { it >= 0 } ?: 0
    }

    private fun pow(a: Int, b: Int): Int {
        var result = a
        var b = b
        while (b-- > 1) result *= a
        return result
    }
}
