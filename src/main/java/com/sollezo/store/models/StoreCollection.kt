/*
 * Immutable, Serializable record of a store collection with name, image and description.
 */
package com.sollezo.store.models

import java.io.Serializable

data class StoreCollection(
    val id: String,
    val name: String,
    val image: String,
    val description: String,
) : Serializable {

}
