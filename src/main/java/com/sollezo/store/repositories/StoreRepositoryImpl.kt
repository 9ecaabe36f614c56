/*
 * Implements StoreRepository by pairing a Room cart table with remote store calls from
 * StoreDataSource. The cart is exposed through a MediatorLiveData that mirrors the DAO's cart
 * query. Writes made by setCartItem, removeCartItem and clearCartItems therefore reach observers
 * only when that query re-emits. Catalog, order and payment calls are forwarded to the data source
 * on Dispatchers.IO, and calls that take a public key send it as a bearer token.
 */
package com.sollezo.store.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.room.withTransaction
import com.sollezo.core.models.StoreOrder
import com.sollezo.store.datasources.ChargeOxxoResponse
import com.sollezo.store.datasources.ChargePayPalResponse
import com.sollezo.store.datasources.ChargeRequest
import com.sollezo.store.datasources.PlaceOrderRequest
import com.sollezo.store.datasources.PlaceOrderResponse
import com.sollezo.store.datasources.ProductsResponse
import com.sollezo.store.datasources.StoreDataSource
import com.sollezo.store.datasources.UpdateOrderRequest
import com.sollezo.store.db.SollezoStoreDatabase
import com.sollezo.store.db.entity.CartItem
import com.sollezo.store.models.BMStore
import com.sollezo.store.models.OrderProduct
import com.sollezo.store.models.PaymentProvider
import com.sollezo.store.models.Product
import com.sollezo.store.models.ProductVariant
import com.sollezo.store.models.ShippingAddress
import com.sollezo.store.models.ShippingProvider
import com.sollezo.store.models.StoreCollection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoreRepositoryImpl(
    private val storeDatabase: SollezoStoreDatabase,
    private val storeDataSource: StoreDataSource,
) : StoreRepository {

    /**
     * Backing stream returned by getCart; it holds no value of its own until the DAO source first
     * emits.
     */
    private val _cart: MediatorLiveData<List<CartItem>> = MediatorLiveData()

    init {
        // Registered once at construction and never removed, so the DAO query is observed whenever
        // _cart has active observers; each emitted list replaces the cart value whole.
        _cart.addSource(storeDatabase.cartItemDao().getCartItems()) { value: List<CartItem>->
            _cart.value = value
        }
    }

    override fun getCart(): LiveData<List<CartItem>> = _cart
    override suspend fun setCartItem(
        product: Product,
        productVariant: ProductVariant,
        quantity: Int
    ) {
        // Room's withTransaction runs the block on its own transaction dispatcher, so unlike the
        // other cart methods no withContext is used here.
        storeDatabase.withTransaction {
            val dao = storeDatabase.cartItemDao()
            val item = CartItem(
                productVariant.id,
                productVariant.options.joinToString(separator = "   ") { option -> option.value },
                productVariant.price,
                product.vendor,
                product.image,
                product.name,
                quantity
            )
            dao.insertItem(item)
        }
    }

    override suspend fun removeCartItem(cartItem: CartItem) {
        // Runs on the IO dispatcher; observers of getCart see the removal only once the DAO query
        // re-emits.
        withContext(Dispatchers.IO) {
            val dao = storeDatabase.cartItemDao()
            dao.delete(cartItem)
        }
    }

    override suspend fun clearCartItems() {
        withContext(Dispatchers.IO) {
            val dao = storeDatabase.cartItemDao()
            dao.clear()
        }
    }

    override suspend fun getStores(): List<BMStore> =
        withContext(Dispatchers.IO) { storeDataSource.getStores() }

    override suspend fun getCollections(storeId: String): List<StoreCollection> =
        withContext(Dispatchers.IO) { storeDataSource.getCollections(storeId) }

    /**
     * A null collectionID is forwarded unchanged, and the data source decides how it is treated.
     */
    override suspend fun getProducts(collectionID: String?): ProductsResponse =
        withContext(Dispatchers.IO) { storeDataSource.getProducts(collectionID) }

    override suspend fun getProduct(productID: String): Product =
        withContext(Dispatchers.IO) { storeDataSource.getProduct(productID) }

    override suspend fun placeOrder(
        storeId: String,
        publicKey: String,
        orderProducts: List<OrderProduct>
    ): PlaceOrderResponse = withContext(Dispatchers.IO) {
        // The public key is sent as a bearer token, so a key abc becomes "Bearer abc"; the request
        // body carries only the store id and the products.
        storeDataSource.placeOrder(
            "Bearer $publicKey",
            PlaceOrderRequest(
                storeId,
                orderProducts
            )
        )
    }

    /**
     * Order reads, like the catalog calls, send no key.
     */
    override suspend fun getOrder(orderID: String): StoreOrder =
        withContext(Dispatchers.IO) { storeDataSource.getOrder(orderID) }

    override suspend fun updateOrder(
        publicKey: String,
        orderID: String,
        countryCode: String,
        shippingAddress: ShippingAddress,
        shippingProvider: String
    ): PlaceOrderResponse = withContext(Dispatchers.IO) {
        // Uses the same bearer wrapping as placeOrder; the request pairs the order id with the
        // chosen country, address and shipping provider string.
        storeDataSource.updateOrder(
            "Bearer $publicKey",
            UpdateOrderRequest(
                orderID,
                countryCode,
                shippingAddress,
                shippingProvider
            )
        )
    }

    override suspend fun getOrderShippingProviders(orderID: String): List<ShippingProvider> =
        withContext(Dispatchers.IO) { storeDataSource.getOrderShippingProviders(orderID) }

    override suspend fun getOrderPaymentProviders(orderID: String): List<PaymentProvider> =
        withContext(Dispatchers.IO) { storeDataSource.getOrderPaymentProviders(orderID) }

    /**
     * Both charge calls forward the caller's ChargeRequest as given and differ only in the data
     * source method and the response type.
     */
    override suspend fun oxxoCharge(
        publicKey: String,
        chargeRequest: ChargeRequest
    ): ChargeOxxoResponse =
        withContext(Dispatchers.IO) { storeDataSource.oxxoCharge("Bearer $publicKey", chargeRequest) }

    override suspend fun payPalCharge(
        publicKey: String,
        chargeRequest: ChargeRequest
    ): ChargePayPalResponse =
        withContext(Dispatchers.IO) { storeDataSource.payPalCharge("Bearer $publicKey", chargeRequest) }
}
