/*
 * One order as returned by the account API's orders call, read through Gson.
 */
package com.sollezo.core.models

data class StoreOrder(
    val id: String,
    val reference: String,
    val status: String,
    val total: Float
)
