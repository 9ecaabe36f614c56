/*
 * Runs a multi-step checkout screen whose current step lives in CheckoutViewModel's checkout
 * LiveData. The activity observes the signed-in user and, once one is present, reacts to each step
 * by swapping a fragment into one container, retitling the toolbar and rewiring the shared Next
 * button. Steps move forward only through setCheckoutStep calls made from Next-button handlers,
 * mostly after a remote call succeeds, and onBackPressed maps each step back to its predecessor.
 * The subtotal label is fed from StoreViewModel's cart, except on Confirmation, where it shows the
 * payment total. The inherited bmDialogViewModel shows the progress, success or error dialog
 * around each remote call.
 */
package com.sollezo.store.ui.checkout

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.auth.SollezoLoginActivity
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.ui.dialogs.InputManager
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.store.R
import com.sollezo.store.models.Checkout
import com.sollezo.store.models.CheckoutCommand
import com.sollezo.store.ui.cart.CartItemsFragment
import com.sollezo.store.ui.providers.PaymentProvidersFragment
import com.sollezo.store.viewmodels.CheckoutViewModel
import com.sollezo.store.viewmodels.StoreViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Holds no step state of its own: the step, cart, user and button-enabled flag all come from the
 * three view models, so views are rebuilt from LiveData on each emission.
 */
class CheckoutActivity : SollezoActivity() {

    companion object {

        /**
         * The request code for the write external storage permission.
         */
        private const val REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 12345

        /**
         * The TAG to be used when logging messages from this class.
         */
        private val TAG = CheckoutActivity::class.java.simpleName

        /**
         * Starts a new instance of the [CheckoutActivity].
         *
         * @param callingActivity the calling activity
         */
        @JvmStatic
        fun start(callingActivity: FragmentActivity) {
            // No extras are passed, because the screen reads everything it needs from the injected
            // view models.
            callingActivity.startActivity(Intent(callingActivity, CheckoutActivity::class.java))
        }
    }

    /**
     * A [StoreViewModel] instance used to interact with the store cart.
     */
    private val storeViewModel: StoreViewModel by viewModel()

    /**
     * A [CheckoutViewModel] instance used to interact with the checkout.
     */
    private val checkoutViewModel: CheckoutViewModel by viewModel()

    /**
     * A [AccountViewModel] instance used to interact with the customer account.
     */
    private val accountViewModel: AccountViewModel by viewModel()

    /**
     * Registers three independent observers, on the user, the cart and the Next-button flag, which
     * drive all later UI changes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)

        findViewById<Toolbar>(R.id.toolbar).run {
            setNavigationOnClickListener {
                onBackPressed()
            }
        }

        // A null user means guest mode: only the cart is shown and Next leads to login. A non-null
        // user starts the step-driven flow.
        accountViewModel.user.observe(this, Observer { user ->
            if (user != null) {
                observeCheckoutFlow(user)
            } else {
                // In guest mode nothing here sets the Next-button flag, so whether Next can be
                // tapped depends on the value already held by checkoutViewModel.
                setCheckoutFlowFragment(CartItemsFragment.newInstance())

                findViewById<Button>(R.id.btnNext).run {
                    setOnClickListener {
                        // Show user login activity
                        SollezoLoginActivity.start(this@CheckoutActivity)
                    }
                }
            }
        })

        // Recomputes the subtotal on every cart change as the sum of quantity times price. For
        // example, items of 2 × 3.5 and 1 × 1.25 give 8.25, shown as "$8.25".
        storeViewModel.cart.nonNullObserve(this) { cart ->
            var total = 0f
            cart.forEach { cartItem ->
                total += cartItem.quantity * cartItem.productPrice
            }
            findViewById<TextView>(R.id.tvSubtotal).run {
                text = String.format("$%.2f", total)
            }
        }

        // Keeps the Next button's enabled state in step with the view-model flag, so step handlers
        // toggle it through setNextButtonEnabled rather than touching the view.
        checkoutViewModel.nextButtonEnabled.nonNullObserve(this) { nextButtonEnabled ->
            findViewById<Button>(R.id.btnNext).run {
                isEnabled = nextButtonEnabled
            }
        }
    }

    /**
     * Observes the checkout steps and updates the screen for each one.
     */
    fun observeCheckoutFlow(user: BMUser) {
        // Runs on every step emission. The first block picks the header and amount, and the second
        // swaps the fragment and rebinds Next for that step.
        checkoutViewModel.checkout.nonNullObserve(this) { checkout ->
            if (checkout is Checkout.Confirmation) {
                findViewById<TextView>(R.id.tvSubtotalHeader).run {
                    text = getString(R.string.total)
                }
                findViewById<TextView>(R.id.tvSubtotal).run {
                    // On Confirmation the amount is the total carried by the first element of the
                    // paymentProviderManager value, not the cart sum.
                    val paymentTotal = checkoutViewModel.paymentProviderManager.value?.first?.total
                    text = String.format("$%.2f", paymentTotal)
                }
            } else {
                findViewById<TextView>(R.id.tvSubtotalHeader).run {
                    text = getString(R.string.subtotal)
                }
                findViewById<TextView>(R.id.tvSubtotal).run {
                    // Retrieves the cart subtotal
                    val subtotal = storeViewModel.cart.value?.fold(0f) { total, cartItem ->
                        total + cartItem.quantity * cartItem.productPrice
                    }
                    text = String.format("$%.2f", subtotal)
                }
            }

            // CartItems is the first step. Next here creates the order on the server before
            // shipping details are collected.
            if (checkout is Checkout.CartItems) {
                // Show cart items fragment
                setCheckoutFlowFragment(CartItemsFragment.newInstance())

                findViewById<TextView>(R.id.tvTitle).run {
                    text = getString(R.string.shopping_cart)
                }

                // Enable the next button
                checkoutViewModel.setNextButtonEnabled(true)

                findViewById<Button>(R.id.btnNext).run {
                    setOnClickListener {
                        val cartItems = storeViewModel.cart.value!!

                        // Make sure that there are items in the cart
                        if (cartItems.isNotEmpty()) {
                            // Opens the feedback dialog before the request; the response callback
                            // then resolves it with onSuccess or onError.
                            bmDialogViewModel.show(
                                text = getString(R.string.creating_order),
                                progress = false,
                                success = true
                            )

                            // Create a brand new order with the items in cart
                            checkoutViewModel.placeOrder(
                                publicKey = user.publicKey!!,
                                cartItems = storeViewModel.cart.value!!
                            ) { response ->
                                if (response.response != null) bmDialogViewModel.onSuccess() else bmDialogViewModel.onError(response.error)

                                // The order id is stored and the flow advances only when the
                                // response holds an order. Otherwise the error is shown and the
                                // step stays at CartItems.
                                response.response?.also { order ->
                                    checkoutViewModel.setOrderID(order.id)

                                    // Move to the next step in the checkout flow
                                    checkoutViewModel.setCheckoutStep(Checkout.ShippingInfo)
                                }
                            }
                        }
                    }
                }
            } else if (checkout is Checkout.ShippingInfo) {
                // Show shipping info fragment
                setCheckoutFlowFragment(ShippingInfoFragment.newInstance())

                findViewById<TextView>(R.id.tvTitle).run {
                    text = getString(R.string.shipping_info)
                }

                findViewById<Button>(R.id.btnNext).run {
                    setOnClickListener {
                        bmDialogViewModel.show(
                            text = getString(R.string.saving_shipping_info),
                            progress = false,
                            success = true
                        )

                        // Updates the order with the shipping information
                        checkoutViewModel.editOrder(
                            publicKey = user.publicKey!!
                        ) { response ->
                            if (response.response != null) {
                                // The flow advances to PaymentProviders only when the response
                                // holds a value; on error the step stays at ShippingInfo.
                                bmDialogViewModel.onSuccess()

                                // Move to the next step in the checkout flow
                                checkoutViewModel.setCheckoutStep(Checkout.PaymentProviders)
                            } else {
                                bmDialogViewModel.onError(response.error)
                            }
                        }
                    }
                }
            } else if (checkout is Checkout.PaymentProviders) {
                // Clear the payment providers for this order
                checkoutViewModel.clearPaymentProviders()

                // Show payment providers fragment
                setCheckoutFlowFragment(PaymentProvidersFragment.newInstance())

                findViewById<TextView>(R.id.tvTitle).run {
                    text = getString(R.string.payment_methods)
                }

                // Advancing is not guarded by a provider check here; Next simply moves to
                // Confirmation.
                findViewById<Button>(R.id.btnNext).run {
                    setOnClickListener {
                        // Move to the next step in the checkout flow
                        checkoutViewModel.setCheckoutStep(Checkout.Confirmation)
                    }
                }
            } else if (checkout is Checkout.Confirmation) {
                // Show confirmation fragment
                setCheckoutFlowFragment(OrderConfirmationFragment.newInstance())

                findViewById<TextView>(R.id.tvTitle).run {
                    text = getString(R.string.confirmation)
                }

                // Both groups are made visible again because the PayPal and OXXOPay steps hide
                // them. Going back from PayPal to Confirmation relies on this to restore them.
                findViewById<Group>(R.id.infoGroup).run {
                    visibility = View.VISIBLE
                }

                findViewById<Group>(R.id.bottomGroup).run {
                    visibility = View.VISIBLE
                }

                // Ask the user to confirm their email before starting the payment
                findViewById<Button>(R.id.btnNext).run {
                    setOnClickListener {
                        // The email is confirmed or updated first, and the charge starts only from
                        // the submit callback.
                        submitUserEmail(
                            user = user
                        ) {
                            bmDialogViewModel.show(
                                text = getString(R.string.init_payment_process),
                                progress = false,
                                success = true
                            )

                            // Errors go to the dialog. The success callback only resolves the
                            // dialog and does not itself change the step.
                            checkoutViewModel.charge(
                                publicKey = user.publicKey!!,
                                onError = { error -> bmDialogViewModel.onError(error) }
                            ) {
                                bmDialogViewModel.onSuccess()
                            }
                        }
                    }
                }
            } else if (checkout is Checkout.OxxoPayDetails) {
                // The cart is cleared as soon as the OXXOPay details step is reached, since the
                // purchase has been issued.
                storeViewModel.clearCartItems()

                findViewById<TextView>(R.id.tvTitle).run {
                    text = getString(R.string.purchase_status)
                }

                findViewById<Group>(R.id.infoGroup).run {
                    visibility = View.INVISIBLE
                }

                setCheckoutFlowFragment(OxxoPayConfirmationFragment.newInstance(checkout.charge))

                // Next is relabeled as a save action for the payment slip on this step.
                findViewById<Button>(R.id.btnNext).run {
                    text = getString(R.string.save)
                }

                // Saving the payment info needs the write external storage permission
                findViewById<Button>(R.id.btnNext).run {
                    setOnClickListener {
                        // Saving needs the storage permission. If it is not yet granted, it is
                        // requested, and the save resumes in onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(
                                this@CheckoutActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // Permission is not granted
                            ActivityCompat.requestPermissions(
                                this@CheckoutActivity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                REQUEST_CODE_WRITE_EXTERNAL_STORAGE
                            )
                        } else {
                            // Save OXXOPay payment info
                            saveOxxoPaymentInfo()
                        }
                    }
                }
            } else if (checkout is Checkout.PayPal) {
                // The PayPal step hands the URL carried by checkout to PayPalFragment and hides
                // the bottom group, so Next is not shown while paying.
                findViewById<TextView>(R.id.tvTitle).run {
                    text = getString(R.string.paypal)
                }

                findViewById<Group>(R.id.bottomGroup).run {
                    visibility = View.GONE
                }

                findViewById<Group>(R.id.infoGroup).run {
                    visibility = View.INVISIBLE
                }

                setCheckoutFlowFragment(PayPalFragment.newInstance(checkout.url))
            } else if (checkout is Checkout.PayPalDetails) {
                // As with OXXOPay, the cart is emptied once the PayPal result arrives, and the
                // summary fragment receives the payment reference.
                storeViewModel.clearCartItems()

                findViewById<TextView>(R.id.tvTitle).run {
                    text = getString(R.string.purchase_status)
                }

                setCheckoutFlowFragment(PurchaseSummaryFragment.newInstance(checkout.reference))
            }
        }
    }

    /**
     * Asks the user for their email and updates the [BMUser] email if it changed.
     */
    fun submitUserEmail(user: BMUser, onEmailSubmit: () -> Unit) {
        // The input dialog is prefilled with the stored email, or left empty when none is on file.
        val inputManager = InputManager(
            input = user.email ?: "",
            inputHint = getString(R.string.email_hint)
        ) { email ->
            // Check if the email is different from what we have on file
            if (email != user.email) {
                bmDialogViewModel.show(
                    text = getString(R.string.updating_email),
                    progress = false,
                    success = true
                )

                // onEmailSubmit runs only after a successful update. On error the dialog shows the
                // failure and the payment is not started.
                accountViewModel.updateUser(
                    email = email,
                    onError = { error ->
                        bmDialogViewModel.onError(error)
                    },
                    onResponse = {
                        // Success
                        bmDialogViewModel.onSuccess()

                        onEmailSubmit()
                    }
                )
            } else {
                onEmailSubmit()
            }
        }

        // Shows the input dialog; the InputManager lambda above runs when the user submits it.
        bmDialogViewModel.showAlert(
            context = this,
            dialogSettings = DialogSettings(
                dialogType = DialogType.INPUT,
                message = getString(R.string.store_purchase_email_message),
                inputManager = inputManager
            )
        )
    }

    /**
     * Saves the OXXOPay payment information.
     */
    fun saveOxxoPaymentInfo() {
        // Only sends the OxxoPayPrint command through the view model; the saving happens wherever
        // that command is handled.
        checkoutViewModel.sendCommand(
            command = CheckoutCommand.OxxoPayPrint
        )
    }

    /**
     * Completes the save that was deferred while the storage permission was requested from the
     * OXXOPay step.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_WRITE_EXTERNAL_STORAGE) {
            // A denial or an empty result does nothing, so the user can tap Save again to request
            // the permission again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // We now have permission to save the payment info
                saveOxxoPaymentInfo()
            }
        }
    }

    /**
     * Set the fragment for the given checkout step.
     *
     * @param fragment the fragment to be displayed
     */
    fun setCheckoutFlowFragment(fragment: Fragment) {
        // The fragment is replaced rather than added to the back stack, so the back key is handled
        // by onBackPressed and not by the fragment manager.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.checkoutContainer, fragment)
        transaction.commit()
    }

    override fun onBackPressed() {
        // Each step steps back one. For example, Confirmation goes back to PaymentProviders, which
        // clears the providers again. CartItems, OXXOPay details, PayPal details and a null step
        // fall through to the default handling, which leaves the screen.
        when (checkoutViewModel.checkout.value) {
            is Checkout.ShippingInfo -> {
                checkoutViewModel.setCheckoutStep(Checkout.CartItems)
            }
            is Checkout.PaymentProviders -> {
                checkoutViewModel.setCheckoutStep(Checkout.ShippingInfo)
            }
            is Checkout.Confirmation -> {
                checkoutViewModel.setCheckoutStep(Checkout.PaymentProviders)
            }
            is Checkout.PayPal -> {
                // Leaving the PayPal page returns to Confirmation, whose handler makes the groups
                // that PayPal hid visible again.
                checkoutViewModel.setCheckoutStep(Checkout.Confirmation)
            }
            else -> {
                super.onBackPressed()
            }
        }
    }
}
