/*
 * Key naming the Koin property that carries the store ID.
 */
package com.sollezo.store.di

object SollezoStoreProperties {
    const val STORE_ID = "STORE_ID"
}
