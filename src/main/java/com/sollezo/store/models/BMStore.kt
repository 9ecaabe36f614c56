/*
 * Describes a store record in which only id and name are required and a store starts enabled.
 */
package com.sollezo.store.models

data class BMStore(
    val id: String,
    val name: String,
    val description: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val image: String? = null,
    val enabled: Boolean = true
)
