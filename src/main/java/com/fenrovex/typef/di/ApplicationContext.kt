/*
 * A runtime-retained qualifier that tags AppModule's Application-backed Context binding.
 */
package com.fenrovex.typef.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationContext
