/*
 * Declares the data contract for the store screens: catalog lookups by store and collection, a
 * cart exposed as observable data and changed through suspending calls, and an order flow that
 * places an order, updates it with shipping details, lists its payment and shipping options and
 * charges it through OXXO or PayPal. Every call except getCart is suspending, so callers must run
 * them from a coroutine.
 */
package com.sollezo.store.repositories

import androidx.lifecycle.LiveData
import com.sollezo.core.models.StoreOrder
import com.sollezo.store.datasources.ChargeOxxoResponse
import com.sollezo.store.datasources.ChargePayPalResponse
import com.sollezo.store.datasources.ChargeRequest
import com.sollezo.store.datasources.PlaceOrderResponse
import com.sollezo.store.datasources.ProductsResponse
import com.sollezo.store.db.entity.CartItem
import com.sollezo.store.models.BMStore
import com.sollezo.store.models.OrderProduct
import com.sollezo.store.models.PaymentProvider
import com.sollezo.store.models.Product
import com.sollezo.store.models.ProductVariant
import com.sollezo.store.models.ShippingAddress
import com.sollezo.store.models.ShippingProvider
import com.sollezo.store.models.StoreCollection

interface StoreRepository {
    suspend fun getCollections(storeId: String): List<StoreCollection>
    /**
     * collectionID defaults to null, so callers can omit it; how a null is treated is left to the
     * implementation.
     */
    suspend fun getProducts(collectionID: String? = null): ProductsResponse
    suspend fun getProduct(productID: String): Product
    suspend fun placeOrder(storeId: String, publicKey: String, orderProducts: List<OrderProduct>): PlaceOrderResponse
    suspend fun setCartItem(product: Product, productVariant: ProductVariant, quantity: Int)
    /**
     * Not suspending: it returns a LiveData that callers observe for cart changes, rather than a
     * one-time list.
     */
    fun getCart(): LiveData<List<CartItem>>
    suspend fun removeCartItem(cartItem: CartItem)
    suspend fun clearCartItems()
    suspend fun getStores(): List<BMStore>
    /**
     * The nullable return lets an implementation report an unknown order without throwing.
     */
    suspend fun getOrder(orderID: String): StoreOrder?
    suspend fun updateOrder(
        publicKey: String,
        orderID: String,
        countryCode: String,
        shippingAddress: ShippingAddress,
        shippingProvider: String,
    ): PlaceOrderResponse
    suspend fun getOrderPaymentProviders(orderID: String): List<PaymentProvider>
    suspend fun getOrderShippingProviders(orderID: String): List<ShippingProvider>
    suspend fun oxxoCharge(publicKey: String, chargeRequest: ChargeRequest): ChargeOxxoResponse
    suspend fun payPalCharge(publicKey: String, chargeRequest: ChargeRequest): ChargePayPalResponse
}
