/*
 * Pairs a display label with a function mapping a product list to a reordered list.
 */
package com.sollezo.store.models

data class ProductSort(
    val name: String,
    val sort: (List<Product>) -> List<Product>
)
