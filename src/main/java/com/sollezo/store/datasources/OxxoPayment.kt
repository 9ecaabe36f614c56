/*
 * Payment slip details returned inside a cash charge reply, kept Serializable.
 */
package com.sollezo.store.datasources

import java.io.Serializable

class OxxoPayment(
	val barcode_url: String,
	val expires_at: Long,
	val reference: String
):Serializable
