/*
 * Builds the order confirmation screen by filling a cart list and several text views from
 * activity-scoped view models. The layout is inflated in onCreateView, and onViewCreated then
 * wires one observer per LiveData source: the cart gives the item list and product count, the
 * shipping address gives the name and address lines, and the payment provider gives the amounts
 * and method description. Observers are bound to viewLifecycleOwner, so they stop when the view is
 * destroyed and are registered again if the view is recreated.
 */
package com.sollezo.store.ui.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.store.R
import com.sollezo.store.ui.cart.CartItemAdapter
import com.sollezo.store.viewmodels.CheckoutViewModel
import com.sollezo.store.viewmodels.StoreViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class OrderConfirmationFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order_confirmation, container, false)
    }

    /**
     * Koin's sharedViewModel scopes these to the host activity, so this fragment reads the same
     * instances that earlier checkout screens filled.
     */
    private val storeViewModel: StoreViewModel by sharedViewModel()
    private val checkoutViewModel: CheckoutViewModel by sharedViewModel()

    /**
     * Created once per fragment instance, so a recreated view gets the same adapter attached
     * again.
     */
    private val cartItemAdapter: CartItemAdapter by lazy {
        CartItemAdapter(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rvCartItems = requireView().findViewById<RecyclerView>(R.id.rvCartItems)
        rvCartItems.adapter = cartItemAdapter

        storeViewModel.cart.nonNullObserve(viewLifecycleOwner) { cartItems ->
            val tvProducts = requireView().findViewById<TextView>(R.id.tvProducts)
            // Counts total units, not lines: quantities 2 and 3 give "Productos (5)".
            tvProducts.text = String.format("Productos (%d)", cartItems.map { it.quantity }.sum())
            cartItemAdapter.setCartItems(cartItems)
        }
        checkoutViewModel.shippingAddress.nonNullObserve(viewLifecycleOwner) { address ->
            val tvName = requireView().findViewById<TextView>(R.id.tvName)
            tvName.text = "${address.firstName} ${address.lastName}"
            val tvShippingInfo = requireView().findViewById<TextView>(R.id.tvShippingInfo)
            // A null address2 becomes an empty string, which leaves a trailing space before the
            // line break.
            tvShippingInfo.text =
                "${address.address1} ${address.address2 ?: ""}\n${address.zipCode} ${address.city}, ${address.state}, ${address.country}\n${address.phone}"
        }
        // Only the first destructured component is read; the second is ignored.
        checkoutViewModel.paymentProviderManager.nonNullObserve(viewLifecycleOwner) { (paymentMethod, _) ->
            val tvSubtotal = requireView().findViewById<TextView>(R.id.tvSubtotal)
            // The first $ is a literal currency sign and the second starts the template.
            // String.format uses the default locale, so 12.5 shows as "$12.50", or with a comma
            // separator in some locales.
            tvSubtotal.text = "$${String.format("%.2f",paymentMethod.subtotal)}"
            val tvShippingFee = requireView().findViewById<TextView>(R.id.tvShippingFee)
            tvShippingFee.text = "$${String.format("%.2f",paymentMethod.shippingFee)}"
            val tvCommission = requireView().findViewById<TextView>(R.id.tvCommission)
            tvCommission.text = "$${String.format("%.2f",paymentMethod.commission)}"
            val tvPaymentProviderMethod = requireView().findViewById<TextView>(R.id.tvPaymentProviderMethod)
            tvPaymentProviderMethod.text = paymentMethod.description
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = OrderConfirmationFragment()
    }
}
