/*
 * Declares the store's HTTP API as Retrofit suspend calls, each returning the parsed reply body.
 * Catalog calls list stores, collections and products; order calls create an order, whose returned
 * id then keys the provider, update, charge and lookup calls. Only the order-writing and charge
 * calls send an Authorization header, filled from the caller's publicKey argument.
 */
package com.sollezo.store.datasources

import com.sollezo.core.models.StoreOrder
import com.sollezo.store.models.BMStore
import com.sollezo.store.models.PaymentProvider
import com.sollezo.store.models.Product
import com.sollezo.store.models.ShippingProvider
import com.sollezo.store.models.StoreCollection

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface StoreDataSource {

	@GET("stores")
	suspend fun getStores(): List<BMStore>

	@GET("store/collections")
	suspend fun getCollections(@Query("storeID") storeID: String): List<StoreCollection>

	/**
	 * A null collectionID leaves the query parameter out, since Retrofit skips null query values.
	 */
	@GET("get/products")
	suspend fun getProducts(@Query("collectionID") collectionID: String? = null): ProductsResponse

	@GET("product")
	suspend fun getProduct(@Query("id") productID: String): Product

	@POST("store/order")
	suspend fun placeOrder(
		@Header("Authorization") publicKey: String,
		@Body order: PlaceOrderRequest
	): PlaceOrderResponse

	@GET("order/shipping/providers")
	suspend fun getOrderShippingProviders(@Query("orderID") orderID: String): List<ShippingProvider>

	@GET("order/providers")
	suspend fun getOrderPaymentProviders(
		@Query("orderID") orderID: String
	): List<PaymentProvider>

	@PUT("store/order")
	suspend fun updateOrder(
		@Header("Authorization") publicKey: String,
		@Body orderUpdate: UpdateOrderRequest
	): PlaceOrderResponse

	@POST("order/charge")
	suspend fun payPalCharge(
		@Header("Authorization") publicKey: String,
		@Body charge: ChargeRequest
	): ChargePayPalResponse

	/**
	 * Shares its path and body with payPalCharge; only the expected reply type differs.
	 */
	@POST("order/charge")
	suspend fun oxxoCharge(
		@Header("Authorization") publicKey: String,
		@Body charge: ChargeRequest
	): ChargeOxxoResponse

	@GET("store/order")
	suspend fun getOrder(@Query("id") orderID: String): StoreOrder

}
