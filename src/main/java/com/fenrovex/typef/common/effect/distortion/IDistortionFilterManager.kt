/*
 * Factory contract mapping a type name to a distortion filter, or null.
 */
package com.fenrovex.typef.common.effect.distortion

interface IDistortionFilterManager {
    fun createFilter(type: String): IDistortionFilter?
}
