/*
 * Wraps a value string so adapter rows tell values from header strings.
 */
package com.sollezo.store.ui.products

data class ProductFilterValue(val value: String)
