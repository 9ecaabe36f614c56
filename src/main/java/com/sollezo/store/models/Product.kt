/*
 * Describes a store product's identity, prices, media, variants and options as Serializable data,
 * plus a shared list of named sort choices.
 */
package com.sollezo.store.models

import java.io.Serializable

data class Product(
    val id: String,
    val name: String,
    val description: String,
    val image: String,
    val vendor: String,
    val model: String,
    val storeID: String,
    val price: Float,
    val oldPrice: Float? = null,
    val createdAt: String,
    val tags: List<String>,
    val images: List<ProductImage>,
    val variants: List<ProductVariant>,
    val options: List<ProductOption>
) : Serializable {
    companion object {
        /**
         * Each choice returns a new list; Relevancia orders createdAt descending by plain string
         * comparison.
         */
        val SORT_OPTIONS: List<ProductSort> = listOf(
            ProductSort("Precio (ascendente)") { it.sortedBy { it.price } },
            ProductSort("Precio (descendente)") { it.sortedByDescending { it.price } },
            ProductSort("Relevancia") { it.sortedByDescending { it.createdAt } }
        )
    }
}
