/*
 * Injection entry point that accepts any target object to receive dependencies.
 */
package com.galratec.mvpbase.di.component

interface BaseInjectorComponent {
    fun inject(target: Any)
}
