/*
 * Names one product option with its list of value strings, serializable alongside Product.
 */
package com.sollezo.store.models

import java.io.Serializable

data class ProductOption(
    val name: String,
    val values: List<String>
) : Serializable
