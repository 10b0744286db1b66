/*
 * A runtime-retained qualifier that tags the String used as Retrofit's base URL.
 */
package com.fenrovex.typef.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class BaseURL
