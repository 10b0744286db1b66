/*
 * Supplies IConstant's production and development base URLs, each returned as an empty string.
 */
package com.fenrovex.typef.base.constant

class ChinaConstant : IConstant {
    override fun getProductionURL(): String {
        return ""
    }

    override fun getDevelopmentURL(): String {
        return ""
    }
}
