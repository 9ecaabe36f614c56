/*
 * Drives CheckoutActivity under Robolectric through its steps in order: cart rows, sign-in,
 * shipping form, payment method, confirmation, then a payment screen. Each step is whichever
 * fragment sits in checkoutContainer, while Next, the title and the subtotal belong to the
 * activity, so helpers read step views and activity views separately. The to* helpers chain: each
 * runs the one before and then one more Next, so a test starts from a fresh two-row cart and
 * reaches the step it needs. The two payment-screen tests end by waiting for the cart to empty.
 */
package com.sollezo.store

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.AppTest
import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.core.ui.dialogs.BMGenericDialogFragment
import com.sollezo.core.ui.dialogs.BMOptionDialogFragment
import com.sollezo.store.repositories.StoreRepository
import com.sollezo.store.ui.cart.CartItemsFragment
import com.sollezo.store.ui.checkout.CheckoutActivity
import com.sollezo.store.ui.checkout.OrderConfirmationFragment
import com.sollezo.store.ui.checkout.OxxoPayConfirmationFragment
import com.sollezo.store.ui.checkout.PayPalFragment
import com.sollezo.store.ui.checkout.PurchaseSummaryFragment
import com.sollezo.store.ui.checkout.ShippingInfoFragment
import com.sollezo.store.ui.providers.PaymentProvidersFragment
import com.sollezo.store.viewmodels.CheckoutViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CheckoutTest : AppTest() {

    private lateinit var checkout: CheckoutActivity

    /**
     * Form field ids paired with the text typed into them; dropLast and last let a test leave the
     * zip code out and fill it later.
     */
    private val address = arrayOf(R.id.etName to "Ana", R.id.etLastName to "López", R.id.etAddress to "Av. Tulum 200",
        R.id.etPhoneNumber to "9981234567", R.id.etCity to "Cancún", R.id.etState to "Quintana Roo", R.id.etZipCode to "77500")

    /**
     * Null before the first commit; callers that need a view go through stepView, which throws in
     * that case.
     */
    private fun step(): Fragment? = checkout.supportFragmentManager.findFragmentById(R.id.checkoutContainer)

    private fun stepView() = step()!!.requireView()

    private fun list(id: Int) = stepView().findViewById<RecyclerView>(id)

    /**
     * Next lives on the activity, not in a step, so the same button is found again as steps
     * change.
     */
    private fun next() = checkout.findViewById<Button>(R.id.btnNext)

    /**
     * A step counts as reached only when the container holds that type and the fragment is
     * resumed, so its views exist and clicks on them take effect.
     */
    private fun waitForStep(type: Class<*>) = waitFor(type.simpleName) { type.isInstance(step()) && step()!!.isResumed }

    /**
     * The checkout as the cart icon opens it, with two cart rows.
     */
    private fun openCheckout() {
        // Three units in two rows: 2 of one variant and 1 of another, which later shows as
        // Productos (3).
        addToCart(Triple("jersey-local", "jersey-local-m", 2), Triple("gorra", "gorra-unica", 1))
        checkout = launch(CheckoutActivity::class.java)
        waitFor("the cart") { step() is CartItemsFragment && list(R.id.rvCartItems).rows().size == 2 }
    }

    private fun toShippingInfo() {
        openCheckout()
        // The first Next leads to sign-in instead of advancing; after signIn the cart title shows
        // again, and only the second Next moves on.
        next().performClick()
        signIn(checkout)
        waitFor("the cart step") { checkout.text(R.id.tvTitle) == "Carrito de compras" }
        next().performClick()
        waitForStep(ShippingInfoFragment::class.java)
        // The providers arrive after the step appears; an empty label means they have not loaded
        // yet.
        waitFor("the shipping providers") { stepView().text(R.id.tvShippingProvider).isNotEmpty() }
    }

    private fun fill(vararg fields: Pair<Int, String>) {
        fields.forEach { (id, text) -> stepView().findViewById<EditText>(id).setText(text) }
        // Gives 1100 ms of idle time after the edits before any caller reads Next's state.
        idle(1100)
    }

    private fun toPaymentProviders() {
        toShippingInfo()
        fill(*address)
        next().performClick()
        waitForStep(PaymentProvidersFragment::class.java)
        waitFor("the methods") { list(R.id.rvPaymentProviders).rows().size == 3 }
    }

    private fun toConfirmation(method: Int) {
        toPaymentProviders()
        // method is a row index: 0, 1 and 2 match the three rows asserted in
        // aPaymentMethodIsChosenConfirmedAndCharged.
        list(R.id.rvPaymentProviders).click(method)
        next().performClick()
        waitForStep(OrderConfirmationFragment::class.java)
    }

    /**
     * Null when no generic dialog is attached or it is not an AlertDialog, because both casts are
     * safe casts.
     */
    private fun dialog() = (checkout.supportFragmentManager.findFragmentByTag(BMGenericDialogFragment.TAG) as? BMGenericDialogFragment)?.dialog as? AlertDialog

    /**
     * Next on the confirmation, then the email dialog confirmed with email.
     */
    private fun charge(email: String? = null) {
        next().performClick()
        idle()
        // Without an email the dialog is confirmed with whatever its input already holds.
        email?.let { dialog()!!.findViewById<EditText>(R.id.etDialogInput)!!.setText(it) }
        dialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Charges the order with the method on the confirmation; its payment screen replaces the loading dialog.
     */
    private fun payWith(method: Int, screen: Class<*>) {
        toConfirmation(method)
        charge()
        waitForStep(screen)
        assertFalse("the loading dialog closed", ShadowDialog.getLatestDialog().isShowing)
    }

    private fun pick(option: Int) {
        // Option dialogs are found in the step's child fragment manager, not the activity's;
        // option is a row index in the dialog's list.
        val dialog = (step()!!.childFragmentManager.findFragmentByTag(BMOptionDialogFragment.TAG) as BMOptionDialogFragment).dialog as AlertDialog
        dialog.listView.performItemClick(null, option, 0)
        idle()
    }

    /**
     * Waits until the repository's cart is an empty list; a null value does not count as empty.
     */
    private fun emptyCart() = GlobalContext.get().get<StoreRepository>().getCart().await("an empty cart") { it?.isEmpty() == true }

    @Test
    fun cartRowsRemoveAndSignInFromNext() {
        openCheckout()
        assertEquals(listOf("Jersey local|Marca: Tigres|M|2x|$899.00", "Gorra oficial|Marca: Tigres|Única|1x|$399.00"), list(R.id.rvCartItems).rows())
        assertEquals("Productos seleccionados (2)", stepView().text(R.id.tvSelectedProducts))
        // 2 × 899 + 1 × 399 = 2197 across both rows.
        assertEquals("$2197.00", checkout.text(R.id.tvSubtotal))
        list(R.id.rvCartItems).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivRemove).performClick()
        waitFor("the removed row") { list(R.id.rvCartItems).rows().size == 1 }
        // With the second row removed, 2 × 899 = 1798.
        assertEquals("$1798.00", checkout.text(R.id.tvSubtotal))
        list(R.id.rvCartItems).tapWhileRedrawn(0, R.id.ivRemove)
        assertEquals(1, list(R.id.rvCartItems).rows().size)

        next().performClick()
        signIn(checkout)
        waitFor("the cart step") { checkout.text(R.id.tvTitle) == "Carrito de compras" }
        assertTrue(next().isEnabled)
    }

    @Test
    fun nextPlacesTheOrderAndTheShippingFormEditsIt() {
        toShippingInfo()
        assertEquals("Información de envío", checkout.text(R.id.tvTitle))
        assertFalse("the loading dialog closed", ShadowDialog.getLatestDialog().isShowing)
        // Every field but the zip code is filled, so Next stays off; later, clearing any one field
        // turns it off again.
        fill(*address.dropLast(1).toTypedArray())
        assertFalse("one field empty", next().isEnabled)
        fill(address.last())
        assertTrue(next().isEnabled)
        fill(R.id.etState to "")
        assertFalse("a field cleared", next().isEnabled)
        fill(R.id.etState to "QR")
        assertTrue("a two-letter state", next().isEnabled)

        assertEquals("Estafeta - $150.00", stepView().text(R.id.tvShippingProvider))
        // Country and shipping provider are option dialogs: the second country raises the fee from
        // 150 to 450, and the second provider shows its own 380 fee.
        stepView().findViewById<View>(R.id.etCountry).performClick()
        idle()
        pick(1)
        assertEquals("Estados Unidos", stepView().text(R.id.etCountry))
        assertEquals("Estafeta - $450.00", stepView().text(R.id.tvShippingProvider))
        stepView().findViewById<View>(R.id.shippingProvidersView).performClick()
        idle()
        pick(1)
        assertEquals("DHL - $380.00", stepView().text(R.id.tvShippingProvider))

        next().performClick()
        waitForStep(PaymentProvidersFragment::class.java)
        assertEquals("Métodos de pago", checkout.text(R.id.tvTitle))
        waitFor("the methods") { list(R.id.rvPaymentProviders).rows().size == 3 }
        list(R.id.rvPaymentProviders).click(1)
        next().performClick()
        waitForStep(OrderConfirmationFragment::class.java)
        // The provider picked on the shipping step carries its 380 fee through to the
        // confirmation.
        assertEquals("$380.00", stepView().text(R.id.tvShippingFee))
    }

    @Test
    fun aPaymentMethodIsChosenConfirmedAndCharged() {
        toPaymentProviders()
        val methods = list(R.id.rvPaymentProviders)
        assertEquals(listOf("Paga con tu cuenta PayPal", "Paga en efectivo en OXXO", "Tarjeta de crédito o débito"), methods.rows())
        assertFalse(next().isEnabled)
        methods.tapWhileRedrawn(0)
        assertFalse(next().isEnabled)
        // Only the selected row gets a background; row 0 has none, and a selection enables Next.
        methods.click(2)
        assertNotNull(methods.findViewHolderForAdapterPosition(2)!!.itemView.background)
        assertNull(methods.findViewHolderForAdapterPosition(0)!!.itemView.background)
        assertTrue(next().isEnabled)

        next().performClick()
        waitForStep(OrderConfirmationFragment::class.java)
        // Productos (3) counts units, 2 + 1; the fee is 150 because no other provider was picked.
        assertEquals(listOf("Productos (3)", "Ana López", "Av. Tulum 200 \n77500 Cancún, Quintana Roo, México\n9981234567",
            "$2197.00", "$150.00", "$70.56", "Tarjeta de crédito o débito"),
            listOf(R.id.tvProducts, R.id.tvName, R.id.tvShippingInfo, R.id.tvSubtotal, R.id.tvShippingFee, R.id.tvCommission,
                R.id.tvPaymentProviderMethod).map { stepView().text(it) })
        assertEquals("Total", checkout.text(R.id.tvSubtotalHeader))
        // On the confirmation the subtotal slot is relabeled Total and holds 2197 + 150 + 70.56 =
        // 2417.56.
        assertEquals("$2417.56", checkout.text(R.id.tvSubtotal))

        charge("ana.lopez@example.com")
        // The email typed in the dialog is written to the stored user.
        GlobalContext.get().get<SollezoCoreDatabase>().userDao().getUser().await("the new email") { it?.email == "ana.lopez@example.com" }
        waitFor("the charge") { !ShadowDialog.getLatestDialog().isShowing }
        assertTrue(step() is OrderConfirmationFragment)
        // Emptying the cart while the confirmation is shown updates its product count, so that
        // screen follows the cart live.
        runBlocking { GlobalContext.get().get<StoreRepository>().clearCartItems() }
        waitFor("the emptied cart") { stepView().text(R.id.tvProducts) == "Productos (0)" }
    }

    @Test
    fun failedStepsShowTheirErrorAndStay() {
        // The cast throws if the latest dialog is not an AlertDialog.
        fun errorShown() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).isShown
        toShippingInfo()
        fill(*address)
        // Once the server is stopped, Next on each step shows an error, and the step stays where
        // it was.
        server.stop()
        next().performClick()
        waitFor("the shipping error") { errorShown() }
        assertTrue(step() is ShippingInfoFragment)
        // Back from shipping returns to the cart, whose Next places the order and now fails too.
        checkout.onBackPressed()
        waitForStep(CartItemsFragment::class.java)
        next().performClick()
        waitFor("the order error") { errorShown() }
        assertTrue(step() is CartItemsFragment)

        // The providers of an order the server can't be asked for, and of no order yet
        checkout.getViewModel<CheckoutViewModel>().getOrderPaymentProviders()
        launch(CheckoutActivity::class.java).getViewModel<CheckoutViewModel>().getOrderShippingProviders()
        // Nothing is asserted here; these calls only have to complete without an exception failing
        // the test.
        settleCalls()
    }

    @Test
    fun payPalShowsItsPageAndFollowsItsRedirects() {
        payWith(0, PayPalFragment::class.java)
        val page = stepView().findViewById<WebView>(R.id.wbPayPal)
        // The page URL is built from server.baseUrl and the order id ord-1; Next is hidden while
        // the page shows.
        assertEquals("${server.baseUrl}paypal/checkout?order=ord-1", shadowOf(page).lastLoadedUrl)
        assertEquals(View.GONE, next().visibility)
        val client = shadowOf(page).webViewClient

        // The String overload of shouldOverrideUrlLoading is deprecated, hence the suppression;
        // true means the client handled the URL itself.
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(page, "https://shop.example/carrito/ord-1/pago?error=Pago%20rechazado&token=EC-1"))
        idle()
        assertEquals("Pago rechazado", dialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())

        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(page, String.format(CheckoutViewModel.REDIRECT_URL_OK, "ord-1")))
        waitForStep(PurchaseSummaryFragment::class.java)
        assertEquals("TQR-1001", stepView().text(R.id.tvOrderReference))
        emptyCart()
    }

    @Test
    fun oxxoPayShowsTheVoucherAndSavesIt() {
        payWith(1, OxxoPayConfirmationFragment::class.java)
        assertEquals("$2417.41", stepView().text(R.id.tvAmount))
        assertEquals("93000000001001", stepView().text(R.id.tvReference))
        assertTrue(stepView().text(R.id.tvExpiration).startsWith("Expira el"))
        emptyCart()
        // With the voucher shown, Next becomes the save button.
        assertEquals("Guardar", next().text.toString())

        next().performClick()
        // Saving first requests storage write permission; the test grants it on the shadow
        // application and passes the result back by hand.
        val request = shadowOf(checkout).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        checkout.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sollezo")
        waitFor("the saved alert") { dialog()?.findViewById<TextView>(android.R.id.message)?.text == "La imagen se ha guardado con exito" }
        // single throws unless exactly one file has the prefix, and that file must not be empty.
        assertTrue(folder.listFiles()!!.single { it.name.startsWith("Oxxo_pago_") }.length() > 0)
    }

    @Test
    fun backStepsEarlierAndChargeNeedsAMethod() {
        toConfirmation(2)
        // The toolbar's navigation button is found as its first ImageButton child.
        checkout.findViewById<Toolbar>(R.id.toolbar).let { bar -> (0 until bar.childCount).map(bar::getChildAt) }
            .first { it is android.widget.ImageButton }.performClick()
        waitForStep(PaymentProvidersFragment::class.java)
        // The earlier method choice is not kept, so Next is off again.
        assertFalse(next().isEnabled)
        // With no method selected, charge must not call its callback; 500 ms of idle gives it the
        // chance to do so before the step is checked.
        checkout.getViewModel<CheckoutViewModel>().charge("any") { fail("charged without a method") }
        idle(500)
        assertTrue(step() is PaymentProvidersFragment)

        checkout.onBackPressed()
        waitForStep(ShippingInfoFragment::class.java)
        // Text typed earlier into the form survives stepping back.
        assertEquals("Ana", stepView().text(R.id.etName))
        checkout.onBackPressed()
        waitForStep(CartItemsFragment::class.java)
        checkout.onBackPressed()
        // Back on the first step finishes the activity.
        assertTrue(checkout.isFinishing)
    }
}
