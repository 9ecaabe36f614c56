/*
 * Shipping provider record whose string-keyed fee map is mutable and shared by copy().
 */
package com.sollezo.store.models

data class ShippingProvider(
    val id: String,
    val image: String,
    val name: String,
    val shippingFees: MutableMap<String, Float>,
) {

}
