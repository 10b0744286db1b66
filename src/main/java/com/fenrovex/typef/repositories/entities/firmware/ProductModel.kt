/*
 * Maps each supported product to the product code string that identifies it.
 */
package com.fenrovex.typef.repositories.entities.firmware

enum class ProductModel(
    val productCode: String
) {
    FRAME("FV-100")
}
