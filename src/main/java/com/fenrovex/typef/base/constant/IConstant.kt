/*
 * Declares the production and development base-URL getters that ChinaConstant and GlobalConstant
 * implement.
 */
package com.fenrovex.typef.base.constant

interface IConstant {

    fun getProductionURL() : String
    fun getDevelopmentURL() : String
}
