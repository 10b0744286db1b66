/*
 * Shared id, version and priority fields for effects read from local data.
 */
package com.fenrovex.typef.common.effect.model.local

open class EffectBase(
    var id : Int,
    var version : Int? = null,
    var priority: Int? = null

)
