/*
 * Immutable, Serializable record of one sellable product variant, with its price, stock count and
 * a list of option name/value pairs.
 */
package com.sollezo.store.models

import java.io.Serializable

data class ProductVariant(
    val id: String,
    val product: String,
    val store: String,
    val sku: String,
    val barcode: String,
    val price: Float,
    val name: String,
    val weight: String,
    val weight_unit: String,
    val options: List<ProductVariantOption>,
    val inventory_quantity: Int,
) : Serializable {

}
