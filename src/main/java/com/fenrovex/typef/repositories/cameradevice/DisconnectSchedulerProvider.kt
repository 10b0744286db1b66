/*
 * Supplies RxJava's shared io() scheduler, whose cached, growing thread pool is meant for blocking
 * work such as closing sockets.
 */
package com.fenrovex.typef.repositories.cameradevice

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * Gives the scheduler that closes the sockets, so a disconnect never blocks the caller's thread.
 */
internal object DisconnectSchedulerProvider : () -> Scheduler {
  override fun invoke(): Scheduler = Schedulers.io()
}
