/*
 * Pairs a product id with the quantity ordered, as one line of an order.
 */
package com.sollezo.store.models

data class OrderProduct(
    val id: String,
    val quantity: Int
)
