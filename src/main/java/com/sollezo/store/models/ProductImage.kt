/*
 * Wraps one image source string; Serializable so it can sit inside a serialized Product.
 */
package com.sollezo.store.models

import java.io.Serializable

data class ProductImage(
    val src: String
) : Serializable
