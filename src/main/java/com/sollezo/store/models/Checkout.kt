/*
 * Models the checkout states, with four fixed steps as singletons and three states that carry
 * data: a PayPal URL, a PayPal reference, or an Oxxo charge response.
 */
package com.sollezo.store.models

import com.sollezo.store.datasources.ChargeOxxoResponse

sealed class Checkout {
    object CartItems : Checkout()
    object ShippingInfo : Checkout()
    object PaymentProviders: Checkout()
    object Confirmation: Checkout()
    class PayPal(val url: String): Checkout()
    class PayPalDetails(val reference: String): Checkout()
    class OxxoPayDetails(val charge: ChargeOxxoResponse): Checkout()
}
