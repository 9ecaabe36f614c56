/*
 * Lists the signed-in user's store orders, or offers a sign-in button when no user is stored. It
 * observes AccountViewModel.user. On each change it empties the list and, if a user is present,
 * asks getOrders for their orders, filling the adapter only from a successful response. The button
 * opens SollezoLoginActivity. The toolbar shows only when the SHOW_TOOLBAR argument is true, and
 * newInstance sets it to false.
 */
package com.sollezo.core.ui.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.models.StoreOrder
import com.sollezo.core.ui.auth.SollezoLoginActivity
import com.sollezo.core.ui.components.BMListAdapter
import com.sollezo.core.viewmodels.AccountViewModel
import kotlinx.android.synthetic.main.fragment_sollezo_orders.view.*
import kotlinx.android.synthetic.main.item_sollezo_order.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The signed-in user's store orders; signed out, a sign-in button.
 */
class SollezoOrdersFragment : Fragment() {

    private val accountViewModel: AccountViewModel by viewModel()

    private val showToolbar: Boolean by argument(ARG_SHOW_TOOLBAR)

    private val ordersAdapter = BMListAdapter<StoreOrder>(R.layout.item_sollezo_order) { order ->
        tvReference.text = order.reference
        tvStatus.text = order.status
        // For example, a total of 1798.0 becomes "$1798.00".
        tvTotal.text = String.format("$%.2f", order.total)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sollezo_orders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.toolbar.visibility = if (showToolbar) View.VISIBLE else View.GONE
        view.rvOrders.adapter = ordersAdapter
        view.btnSignIn.setOnClickListener { SollezoLoginActivity.start(requireActivity()) }

        accountViewModel.user.observe(viewLifecycleOwner, Observer { user ->
            view.btnSignIn.visibility = if (user == null) View.VISIBLE else View.GONE
            // Clearing first means a sign-out or a switch of user never leaves the previous user's
            // orders on screen while the new call runs.
            ordersAdapter.items = emptyList()
            // A response without a result leaves the list empty.
            if (user != null) accountViewModel.getOrders { it.response?.let { orders -> ordersAdapter.items = orders } }
        })
    }

    companion object {
        private const val ARG_SHOW_TOOLBAR = "SHOW_TOOLBAR"

        @JvmStatic
        fun newInstance() = SollezoOrdersFragment().withArguments(ARG_SHOW_TOOLBAR to false)
    }
}
