/*
 * A runtime-retained JSR-330 qualifier that separates same-typed injection bindings.
 */
package com.fenrovex.typef.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityContext
