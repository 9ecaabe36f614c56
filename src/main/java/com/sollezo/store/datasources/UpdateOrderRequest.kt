/*
 * Body for updating an order by id; all other fields default to null.
 */
package com.sollezo.store.datasources

import com.sollezo.store.models.ShippingAddress

data class UpdateOrderRequest (
	val id: String,
	val countryCode: String? = null,
	val shippingAddress: ShippingAddress? = null,
	val shippingProvider: String? = null
)
