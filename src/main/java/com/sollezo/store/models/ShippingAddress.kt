package com.sollezo.store.models

/**
 * Every field is optional, so an update can carry a single one.
 */
data class ShippingAddress(
    val firstName: String? = null,
    val lastName: String? = null,
    val address1: String? = null,
    val address2: String? = null,
    val phone: String? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val zipCode: String? = null
)
