/*
 * Small RxJava 2 helpers: scheduler pairs for Observable, Single and Completable, and emitter
 * wrappers that drop errors once the subscriber has disposed.
 */
package com.galratec.mvpbase.mvp.utils

import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Adds this disposable to the given composite, so it is disposed with it.
 */
fun Disposable.addToCompositeDisposable(compositeDisposable: CompositeDisposable) {
    // Disposing or clearing the composite later disposes this one too; if the composite is already
    // disposed, add disposes this one at once.
    compositeDisposable.add(this)
}

/**
 * Work on the io scheduler, results on the main thread.
 */
fun <T> Observable<T>.applyScheduler(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Same io-then-main pairing as for Observable; the success value arrives on the main thread.
 */
fun <T> Single<T>.applyScheduler(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun Completable.applyScheduler(): Completable =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Results on the main thread; the subscribing thread is left as it is.
 */
fun <T> Observable<T>.toMainThread(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * Only the observe side moves; a Single subscribed on the main thread still does its work there.
 */
fun <T> Single<T>.toMainThread(): Single<T> = observeOn(AndroidSchedulers.mainThread())

fun Completable.toMainThread(): Completable = observeOn(AndroidSchedulers.mainThread())

/**
 * Work on the computation scheduler, results on the main thread.
 */
fun <T> Single<T>.applyComputation(): Single<T> =
    subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())

/**
 * Emits the error only while the subscriber is still there: an error after disposal is dropped
 * instead of going to the global error handler.
 */
fun <T> SingleEmitter<T>.onErrorSafety(t: Throwable) {
    if (!isDisposed) onError(t)
}

/**
 * Completable counterpart: the error is dropped when the observer has already disposed.
 */
fun CompletableEmitter.onErrorSafety(t: Throwable) {
    if (!isDisposed) onError(t)
}

fun <T> ObservableEmitter<T>.onErrorSafety(t: Throwable) {
    if (!isDisposed) onError(t)
}
