/*
 * Body for a charge call; urlOK and urlKO may stay null.
 */
package com.sollezo.store.datasources

data class ChargeRequest (
	val orderID: String,
	val providerID: String,
	val methodID: String,
	var urlOK: String? = null,
	var urlKO: String? = null
)
