/*
 * Result of a cash charge: charged amount and its payment slip.
 */
package com.sollezo.store.datasources

import java.io.Serializable

data class ChargeOxxoResponse(
	val amount: Float,
	val payment: OxxoPayment
): Serializable
