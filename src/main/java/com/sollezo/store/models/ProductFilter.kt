/*
 * Pairs a filter name with a list of tag strings, without serialization support.
 */
package com.sollezo.store.models

data class ProductFilter(
    val name: String,
    val tags: List<String>
)
