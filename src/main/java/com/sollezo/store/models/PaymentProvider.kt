/*
 * Describes a payment provider with its display data and the list of methods it offers.
 */
package com.sollezo.store.models

data class PaymentProvider(
    val id: String,
    val name: String,
    val displayName: String,
    val identifier: String,
    val image: String,
    val methods: List<PaymentProviderMethod>
)
