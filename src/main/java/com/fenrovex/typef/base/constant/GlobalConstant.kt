/*
 * Supplies IConstant's base URLs; only the development URL is set, while production returns empty.
 */
package com.fenrovex.typef.base.constant

class GlobalConstant : IConstant {
    override fun getProductionURL(): String {
        return ""
    }

    override fun getDevelopmentURL(): String {
        return "https://api.printservice.example/"
    }
}
