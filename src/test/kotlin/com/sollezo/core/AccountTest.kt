/*
 * Drives account flows through the whole app against the stub server. The tests cover: orders
 * limited to the signed-in user, signing in and out on the account screen, the login form refusing
 * an empty password, and an INPUT dialog handing back its edited text. placeOrder logs in over
 * plain HTTP to get a public key and places an order with it, so the server already holds orders
 * before the app starts.
 */
package com.sollezo.core

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.AppTest
import com.sollezo.core.ui.auth.SollezoLoginActivity
import com.sollezo.core.ui.dialogs.BMGenericDialogFragment
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.ui.dialogs.InputManager
import com.sollezo.store.ui.checkout.CheckoutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class AccountTest : AppTest() {

    private fun placeOrder(email: String, variant: String, quantity: Int) {
        // The regex takes publicKey out of the login response's JSON text. If the key is absent,
        // find returns null and !! fails the test.
        val key = Regex("\"publicKey\":\"([^\"]+)\"").find(call("POST", "account/login", """{"email":"$email","password":"x"}"""))!!.groupValues[1]
        call("POST", "store/order", """{"storeID":"STORE_ACCESS_KEY_PLACEHOLDER","products":[{"id":"$variant","quantity":$quantity}]}""", key)
    }

    @Test
    fun myOrdersShowOnlyTheSignedInUsersOrders() {
        // Orders for two users: only ana's should appear once she signs in.
        placeOrder("ana@example.com", "jersey-local-m", 2)
        placeOrder("luis@example.com", "gorra-unica", 1)
        val main = launchMain()
        // Drawer item 2 opens the orders screen.
        drawerPick(main, 2)
        val orders = screen(main)!!.requireView()
        // Opened from the drawer, the orders screen shows its toolbar.
        assertEquals(View.VISIBLE, orders.findViewById<View>(R.id.toolbar).visibility)
        orders.findViewById<View>(R.id.btnSignIn).performClick()
        // signIn fills in the login activity that the button started and waits until that activity
        // finishes.
        signIn(main, "ana@example.com")
        val list = orders.findViewById<RecyclerView>(R.id.rvOrders)
        waitFor("orders") { list.rows().isNotEmpty() }
        // One row, for ana's two jerseys at $1798.00 in total. luis's order is absent.
        assertEquals(listOf("TQR-1001|Pendiente de pago|$1798.00"), list.rows())
        assertEquals(View.GONE, orders.findViewById<View>(R.id.btnSignIn).visibility)
    }

    @Test
    fun accountSignsInAndOut() {
        val main = launchMain()
        // Drawer item 3 opens the account screen.
        drawerPick(main, 3)
        val account = screen(main)!!.requireView()
        // The signed-in group stays hidden while no user is stored.
        waitFor("signed out") { account.findViewById<View>(R.id.signedInGroup).visibility == View.GONE }
        account.findViewById<View>(R.id.btnSignIn).performClick()
        signIn(main, "ana@example.com")
        waitFor("the signed-in user") { account.findViewById<View>(R.id.signedInGroup).visibility == View.VISIBLE }
        assertEquals("ana", account.text(R.id.tvName))
        assertEquals("ana@example.com", account.text(R.id.tvEmail))
        assertEquals(View.GONE, account.findViewById<View>(R.id.btnSignIn).visibility)
        account.findViewById<View>(R.id.btnSignOut).performClick()
        // Signing out clears the stored user, which brings the sign-in button back.
        waitFor("signed out") { account.findViewById<View>(R.id.btnSignIn).visibility == View.VISIBLE }
    }

    @Test
    fun signInRefusesAnEmptyField() {
        val login = launch(SollezoLoginActivity::class.java)
        // Only the e-mail is filled in, so the password is the empty field.
        login.findViewById<EditText>(R.id.etEmail).setText("ana@example.com")
        login.findViewById<View>(R.id.btnSignIn).performClick()
        idle(500)
        // The error appears on the password field alone.
        assertEquals("Campo requerido", login.findViewById<EditText>(R.id.etPassword).error)
        assertNull(login.findViewById<EditText>(R.id.etEmail).error)
        assertFalse(login.isFinishing)
        // No dialog shown is taken as proof that no sign-in call was made.
        assertNull("no sign-in call", ShadowDialog.getLatestDialog())
    }

    @Test
    fun anInputDialogHandsItsTextBack() {
        val activity = launch(CheckoutActivity::class.java)
        var received: String? = null
        // The dialog starts with text and a hint, and its confirmed text goes to received.
        activity.bmDialogViewModel.showAlert(activity, DialogSettings(
            dialogType = DialogType.INPUT, message = "Correo",
            inputManager = InputManager("ana@example.com", "Correo electrónico") { received = it }))
        idle()
        // showAlert adds the fragment under BMGenericDialogFragment.TAG, which is how the test
        // finds it.
        val dialog = (activity.supportFragmentManager.findFragmentByTag(BMGenericDialogFragment.TAG) as BMGenericDialogFragment).dialog as AlertDialog
        val input = dialog.findViewById<EditText>(R.id.etDialogInput)!!
        assertEquals("ana@example.com", input.text.toString())
        assertEquals("Correo electrónico", input.hint)
        input.setText("ana.lopez@example.com")
        // The positive button hands back the edited text even though the settings set no
        // positiveButton.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("ana.lopez@example.com", received)
    }
}
