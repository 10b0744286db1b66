/*
 * A Dagger scope: bindings marked with it live once per ScreenComponent instance.
 */
package com.fenrovex.typef.di

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ContainerScreenScope
