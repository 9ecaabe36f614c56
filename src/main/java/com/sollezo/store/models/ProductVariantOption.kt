/*
 * Immutable, Serializable name/value pair held in a product variant's options list.
 */
package com.sollezo.store.models

import java.io.Serializable

data class ProductVariantOption(
    val name: String,
    val value: String,
) : Serializable {

}
