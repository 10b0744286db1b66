/*
 * Lets effect and category models expose a nullable integer ID.
 */
package com.fenrovex.typef.common.effect.model

interface Identifier {
    fun getIdentifier(): Int?
}
