/*
 * Body for placing an order: the store and its product list.
 */
package com.sollezo.store.datasources

import com.sollezo.store.models.OrderProduct

data class PlaceOrderRequest (
	val storeID: String,
	val products: List<OrderProduct>
)
