/*
 * Reply to placing or updating an order, holding the order's id.
 */
package com.sollezo.store.datasources

data class PlaceOrderResponse(
	val id: String
)
