/*
 * Lists the cart and its item count. The cart is read from a StoreViewModel shared with the
 * hosting activity, and an item is removed when its delete icon is tapped.
 */
package com.sollezo.store.ui.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.store.R
import com.sollezo.store.viewmodels.StoreViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class CartItemsFragment : Fragment() {

    /**
     * sharedViewModel scopes the instance to the activity, so other fragments there see the same
     * cart state.
     */
    internal val storeViewModel: StoreViewModel by sharedViewModel()

    private val cartItemAdapter: CartItemAdapter by lazy {
        CartItemAdapter { cartItem ->
            storeViewModel.removeCartItem(cartItem) {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_cart_items, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvCartItems).apply {
            adapter = cartItemAdapter
        }
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // requireView is never reached without a view.
        storeViewModel.cart.nonNullObserve(viewLifecycleOwner) { cart ->
            requireView().findViewById<TextView>(R.id.tvSelectedProducts).apply {
                text = String.format("Productos seleccionados (%d)", cart.size)
            }
            cartItemAdapter.setCartItems(cart)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = CartItemsFragment()
    }
}
