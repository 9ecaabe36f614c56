/*
 * Describes one payment method with its own pricing figures (commission, shipping fee, subtotal
 * and total), each held as a Float.
 */
package com.sollezo.store.models

data class PaymentProviderMethod(
    val id: String,
    val name: String,
    val description: String,
    val image: String,
    val identifier: String,
    val commission: Float,
    val shippingFee: Float,
    val subtotal: Float,
    val total: Float,
    val type: String
)
