/*
 * Result of a PayPal charge, carrying only a URL string.
 */
package com.sollezo.store.datasources

import java.io.Serializable

data class ChargePayPalResponse(
	val url: String
): Serializable
