/*
 * A local frame: base effect fields plus the aspect ratios it supports, read by Gson.
 */
package com.fenrovex.typef.common.effect.model.local

import com.google.gson.annotations.SerializedName

class LocalFrame(
    id : Int,
    version : Int? = null,
    priority: Int? = null,

    @SerializedName("ratioSupported") var ratioSupported: List<Int>? = null
) : EffectBase(id, version, priority)
