/*
 * Products reply bundling filter definitions, option value lists keyed by string, and products.
 */
package com.sollezo.store.datasources

import com.sollezo.store.models.Product
import com.sollezo.store.models.ProductFilter

data class ProductsResponse (
	val filters: List<ProductFilter>,
	val options: HashMap<String, List<String>>,
	val products: List<Product>
)
