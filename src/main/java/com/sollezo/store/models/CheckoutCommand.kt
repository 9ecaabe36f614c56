/*
 * Holds a sealed set of checkout commands whose single member is a singleton, so matching on it is
 * exhaustive.
 */
package com.sollezo.store.models

sealed class CheckoutCommand {
    object OxxoPayPrint : CheckoutCommand()
}
