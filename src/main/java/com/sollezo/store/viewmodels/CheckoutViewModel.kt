/*
 * Holds the state of a multi-step store checkout as LiveData and runs its network calls through
 * StoreRepository in viewModelScope. The current step, shipping address, country, shipping and
 * payment choices and order ID live in private mutable fields that are exposed read-only. The UI
 * changes them through the setters and observes the results. Most order calls read the order ID
 * with !!, so setOrderID has to come first. Placing, editing and fetching an order report to a
 * ResponseHandler callback, which gets a null result and the exception message on failure; the
 * provider lookups only print their errors and leave their lists unset.
 */
package com.sollezo.store.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.core.models.ResponseHandler
import com.sollezo.core.models.StoreOrder
import com.sollezo.store.datasources.ChargeRequest
import com.sollezo.store.datasources.PlaceOrderResponse
import com.sollezo.store.db.entity.CartItem
import com.sollezo.store.models.Checkout
import com.sollezo.store.models.CheckoutCommand
import com.sollezo.store.models.OrderProduct
import com.sollezo.store.models.PaymentProvider
import com.sollezo.store.models.PaymentProviderMethod
import com.sollezo.store.models.ShippingAddress
import com.sollezo.store.models.ShippingProvider
import com.sollezo.store.repositories.StoreRepository
import kotlinx.coroutines.launch

/**
 * storeId is sent only when placing an order; every later request is keyed by the order ID
 * instead.
 */
class CheckoutViewModel(
    private val storeId: String,
    private val storeRepository: StoreRepository
) : ViewModel() {
    private val _checkoutFlow : MutableLiveData<Checkout> = MutableLiveData()
    private val _checkoutCommand : MutableLiveData<CheckoutCommand> = MutableLiveData()

    private val _shippingAddress : MutableLiveData<ShippingAddress> = MutableLiveData()
    private val _country : MutableLiveData<Pair<String, String>> = MutableLiveData()
    private val _shippingProviders : MutableLiveData<List<ShippingProvider>> = MutableLiveData()
    private val _shippingProvider : MutableLiveData<ShippingProvider> = MutableLiveData()
    private val _paymentProviders : MutableLiveData<List<PaymentProvider>> = MutableLiveData()
    /**
     * The selected payment: first is the method and second is its provider. charge reads both from
     * here.
     */
    private val _paymentProviderManager : MutableLiveData<Pair<PaymentProviderMethod, PaymentProvider>> = MutableLiveData()
    private val _nextButtonEnabled: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The order that later requests act on. It is set from outside through setOrderID and read
     * internally through orderID.
     */
    private val _orderID: MutableLiveData<String> = MutableLiveData()

    companion object {
        // Maps a display name to a country code; editOrder sends the code, the pair's second
        // element. mapOf keeps insertion order, so init takes the first entry as the default.
        val AVAILABLE_COUNTRIES = mapOf(
            "México" to "MX",
            "Estados Unidos" to "US"
        )

        // The %s in each redirect URL receives the order ID in charge's PayPal branch.
        const val REDIRECT_URL_OK = "https://shop.example/carrito/compra/%s"
        const val REDIRECT_URL_KO = "https://shop.example/carrito/%s/pago"
    }

    init {
        _checkoutFlow.value = Checkout.CartItems
        _shippingAddress.value = ShippingAddress()
        _country.value = AVAILABLE_COUNTRIES.toList()[0]
    }

    val nextButtonEnabled: LiveData<Boolean>
        get() = _nextButtonEnabled

    val paymentProviderManager: LiveData<Pair<PaymentProviderMethod, PaymentProvider>>
        get() = _paymentProviderManager

    val paymentProviders: LiveData<List<PaymentProvider>>
        get() = _paymentProviders

    val shippingProvider: LiveData<ShippingProvider>
        get() = _shippingProvider

    val shippingProviders: LiveData<List<ShippingProvider>>
        get() = _shippingProviders

    val shippingAddress: LiveData<ShippingAddress>
        get() = _shippingAddress

    val country: LiveData<Pair<String, String>>
        get() = _country

    val checkout: LiveData<Checkout>
        get() = _checkoutFlow

    val checkoutCommand: LiveData<CheckoutCommand>
        get() = _checkoutCommand

    private val orderID: LiveData<String>
        get() = _orderID

    fun setNextButtonEnabled(enabled: Boolean) {
        _nextButtonEnabled.value = enabled
    }

    fun setOrderID(orderID: String) {
        _orderID.value = orderID
    }

    fun editShippingAddress(
        shippingAddress: ShippingAddress
    ) {
        // Merges field by field, and a null field in the argument keeps the current value. For
        // example, passing ShippingAddress(city = "X") changes only city. A field can't be cleared
        // back to null this way.
        val currentShippingAddress = _shippingAddress.value
        _shippingAddress.value = ShippingAddress(
            firstName = shippingAddress.firstName ?: currentShippingAddress?.firstName,
            lastName = shippingAddress.lastName ?: currentShippingAddress?.lastName,
            address1 = shippingAddress.address1 ?: currentShippingAddress?.address1,
            address2 = shippingAddress.address2 ?: currentShippingAddress?.address2,
            phone = shippingAddress.phone ?: currentShippingAddress?.phone,
            city = shippingAddress.city ?: currentShippingAddress?.city,
            state = shippingAddress.state ?: currentShippingAddress?.state,
            country = shippingAddress.country ?: currentShippingAddress?.country,
            zipCode = shippingAddress.zipCode ?: currentShippingAddress?.zipCode,
        )
    }

    fun sendCommand(
        command: CheckoutCommand
    ) {
        _checkoutCommand.value = command
    }

    fun setPaymentProviderManager(paymentProviderManager: Pair<PaymentProviderMethod, PaymentProvider>) {
        this._paymentProviderManager.value = paymentProviderManager
    }

    /**
     * Nulls both the list and the selected pair, so the next getOrderPaymentProviders passes its
     * early return and fetches again.
     */
    fun clearPaymentProviders() {
        this._paymentProviderManager.value = null
        this._paymentProviders.value = null
    }

    fun setShippingProvider(
        shippingProvider: ShippingProvider
    ) {
        _shippingProvider.value = shippingProvider
    }

    fun setCountry(country: Pair<String, String>) {
        this._country.value = country
    }

    fun getOrderPaymentProviders() {
        // Loads once, since a non-null list means it was already fetched. A failed fetch leaves
        // the list null, so a later call retries.
        if (_paymentProviders.value != null) return

        viewModelScope.launch {
            try {
                // If the order ID is unset, the !! throws inside the try and the error is only
                // printed.
                _paymentProviders.value = storeRepository.getOrderPaymentProviders(orderID.value!!)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun getOrderShippingProviders() {
        // Nothing here clears this list, so after one successful fetch the shipping providers are
        // not loaded again by this ViewModel.
        if (_shippingProviders.value != null) return

        viewModelScope.launch {
            try {
                val providers = storeRepository.getOrderShippingProviders(orderID.value!!)
                // Preselects the first provider, or null when the list is empty. It is set before
                // the list, so the default is already in place when list observers run.
                _shippingProvider.value = providers.firstOrNull()
                _shippingProviders.value = providers
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun placeOrder(
        publicKey: String,
        cartItems: List<CartItem>,
        onResponse: (ResponseHandler<PlaceOrderResponse>) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // The order ID in the response is not stored here; the caller passes it to
                // setOrderID.
                val response = storeRepository.placeOrder(
                    storeId = storeId,
                    publicKey = publicKey,
                    orderProducts = cartItems.map {
                        // Each cart line becomes one OrderProduct holding its product variant ID
                        // and quantity.
                        OrderProduct(
                            id = it.productVariantID,
                            quantity = it.quantity
                        )
                    }
                )
                onResponse(ResponseHandler(response))
            } catch (ex: Exception) {
                ex.printStackTrace()
                // A failure reaches the caller as a null result carrying the exception's message.
                onResponse(ResponseHandler(null, ex.localizedMessage))
            }

        }
    }

    fun editOrder(
        publicKey: String,
        onResponse: (ResponseHandler<PlaceOrderResponse>) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // Each required value is read with !!, so a missing order ID, country, address or
                // shipping provider throws inside the try. It comes back as an error
                // ResponseHandler. countryCode is the pair's second element, e.g. MX for the
                // default.
                val response = storeRepository.updateOrder(
                    publicKey = publicKey,
                    orderID = orderID.value!!,
                    countryCode = country.value!!.second,
                    shippingAddress = shippingAddress.value!!,
                    shippingProvider = shippingProvider.value?.id!!
                )
                onResponse(ResponseHandler(response))
            } catch (ex: Exception) {
                ex.printStackTrace()
                onResponse(ResponseHandler(null, ex.localizedMessage))
            }

        }
    }

    fun setCheckoutStep(checkout: Checkout) {
        // This is the same field that charge overwrites for its PayPal and OXXO Pay steps.
        this._checkoutFlow.value = checkout
    }

    fun charge(
        publicKey: String,
        onError: (String?) -> Unit = {},
        onSuccess: () -> Unit
    ) {
        // Returns without calling either callback when no payment method is selected.
        if (paymentProviderManager.value == null) return

        val (paymentProviderMethod, paymentProvider) = paymentProviderManager.value!!

        // This is read outside the coroutine and its try, so the order ID must be set before
        // charge is called.
        val orderId = orderID.value!!

        val request = ChargeRequest(
            orderID = orderId,
            providerID = paymentProvider.id,
            methodID = paymentProviderMethod.id
        )

        // Only PayPal and OXXO Pay replace the checkout step with a payment screen; any other
        // method leaves the step unchanged. Each calls onSuccess once charged; a failed charge
        // reaches onError with its message.
        viewModelScope.launch {
            try {
                // PayPal and OXXO Pay need a further checkout step; any other method is done here
                when (paymentProviderMethod.identifier) {
                    "paypal-sale" -> {
                        // Both redirect URLs carry the order ID; for example, order 42 fills each
                        // %s with 42.
                        request.urlOK = String.format(REDIRECT_URL_OK, orderId)
                        request.urlKO = String.format(REDIRECT_URL_KO, orderId)

                        val data = storeRepository.payPalCharge(publicKey, request)

                        // Moves the flow to the PayPal step, using the URL that the charge
                        // returned.
                        _checkoutFlow.value = Checkout.PayPal(data.url)
                        onSuccess()
                    }

                    "conekta-oxxo-pay" -> {
                        val data = storeRepository.oxxoCharge(publicKey, request)

                        // The whole OXXO charge response becomes the step's payload.
                        _checkoutFlow.value = Checkout.OxxoPayDetails(data)
                        onSuccess()
                    }

                    else -> onSuccess()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                // onError gets the exception's localized message, which may be null.
                onError(ex.localizedMessage)
            }
        }
    }

    /**
     * Fetches by the ID passed in rather than the stored one, and leaves _orderID unchanged.
     */
    fun getOrder(
        orderID: String,
        onResponse: (ResponseHandler<StoreOrder>) -> Unit
    ) {
        viewModelScope.launch {
            try {
                val order = storeRepository.getOrder(orderID)
                onResponse(ResponseHandler(order))
            } catch (ex: Exception) {
                ex.printStackTrace()
                onResponse(ResponseHandler(null, ex.localizedMessage))
            }
        }
    }
}
