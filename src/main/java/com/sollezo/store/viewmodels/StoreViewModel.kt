/*
 * Holds one store's product list, filter options, sort choice and cart, and exposes them to the UI
 * as LiveData. getProducts fills the unfiltered _products list and the shown filteredProducts.
 * setFilters and the productSort setter then build the shown list from those, so products must be
 * loaded before filtering shows anything. Cart changes and other lookups are passed to
 * StoreRepository inside viewModelScope, and their results come back through callbacks or the cart
 * LiveData.
 */
package com.sollezo.store.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.core.models.ResponseHandler
import com.sollezo.store.db.entity.CartItem
import com.sollezo.store.models.Product
import com.sollezo.store.models.ProductFilter
import com.sollezo.store.models.ProductSort
import com.sollezo.store.models.ProductVariant
import com.sollezo.store.models.StoreCollection
import com.sollezo.store.repositories.StoreRepository
import kotlinx.coroutines.launch

class StoreViewModel(
    private val storeId: String,
    private val storeRepository: StoreRepository
) : ViewModel() {

    /**
     * Obtained once when the view model is built; the cart methods below write through the
     * repository and never reassign this field.
     */
    var cart: LiveData<List<CartItem>> = storeRepository.getCart()

    /**
     * Full, unfiltered and unsorted result of the last successful getProducts; setFilters always
     * filters from this list, so successive filter calls do not stack.
     */
    private var _products = listOf<Product>()
    private val filteredProducts = MutableLiveData<List<Product>>()

    private val _filters = MutableLiveData<List<ProductFilter>>()
    var productSort: ProductSort = Product.SORT_OPTIONS[0]
        set(value) {
            field = value
            // Re-sort whatever is currently shown with the new sort option
            filteredProducts.value = filteredProducts.value?.let { value.sort(it) }
        }
    var selectedFilters = listOf<String>()

    val products: LiveData<List<Product>>
        get() = filteredProducts
    val filters: LiveData<List<ProductFilter>>
        get() = _filters

    fun setCartItem(
        product: Product,
        productVariant: ProductVariant,
        quantity: Int,
        onComplete: () -> Unit
    ) {
        viewModelScope.launch {
            storeRepository.setCartItem(product, productVariant, quantity)
            onComplete()
        }
    }

    fun removeCartItem(cartItem: CartItem, onComplete: () -> Unit) {
        viewModelScope.launch {
            storeRepository.removeCartItem(cartItem)
            onComplete()
        }
    }

    fun clearCartItems() {
        viewModelScope.launch {
            storeRepository.clearCartItems()
        }
    }

    fun getProducts(collectionID: String? = null) {
        viewModelScope.launch {
            try {
                val result = storeRepository.getProducts(collectionID)
                _products = result.products
                // Shows every loaded product in the current sort order; selectedFilters is not
                // reapplied here.
                filteredProducts.value = productSort.sort(_products)
                _filters.value = result.filters
            } catch (e: Exception) {
                // On failure, _products and both LiveData keep their previous values.
                e.printStackTrace()
            }
        }
    }

    fun getProduct(productID: String, onResponse: (ResponseHandler<Product>) -> Unit) {
        viewModelScope.launch {
            try {
                val product = storeRepository.getProduct(productID)
                onResponse(ResponseHandler(product, null))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse(ResponseHandler(null, e.localizedMessage))
            }
        }
    }

    fun setFilters(filters: List<String>) {
        selectedFilters = filters
        // An empty filter list shows all of _products, still sorted by productSort.
        filteredProducts.value = productSort.sort(
            if (filters.isEmpty()) {
                _products
            } else {
                // A product stays when any of its tags is selected; for example, filters [a, b]
                // keep a product tagged [b, c].
                _products.filter { product ->
                    product.tags.any { selectedFilters.contains(it) }
                }
            }
        )
    }

    fun getCollections(onResponse: (ResponseHandler<List<StoreCollection>>) -> Unit) {
        viewModelScope.launch {
            try {
                val collections = storeRepository.getCollections(storeId)
                onResponse(ResponseHandler(collections, null))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse(ResponseHandler(null, e.localizedMessage))
            }
        }
    }
}
