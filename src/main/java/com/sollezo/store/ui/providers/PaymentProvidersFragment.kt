/*
 * Shows the order's payment providers and records the chosen one in a checkout view model shared
 * with the host activity. The adapter starts from the currently selected provider manager and
 * writes each pick back through setPaymentProviderManager. Observing that same LiveData then
 * enables or disables the next button. The provider list arrives through paymentProviders, and
 * getOrderPaymentProviders is called only after both observers are attached.
 */
package com.sollezo.store.ui.providers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.store.R
import com.sollezo.store.viewmodels.CheckoutViewModel
import kotlinx.android.synthetic.main.fragment_payment_providers.view.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PaymentProvidersFragment: Fragment() {

    private val checkoutViewModel: CheckoutViewModel by sharedViewModel()

    /**
     * This is a fragment field, so if the view is recreated the same adapter is reused. It keeps
     * the selection it read on first access.
     */
    private val paymentProviderAdapter: PaymentProviderAdapter by lazy {
       PaymentProviderAdapter(checkoutViewModel.paymentProviderManager.value) {
           checkoutViewModel.setPaymentProviderManager(it)
       }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_payment_providers, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Turns off the default change animations when rows are rebound after a selection.
        requireView().rvPaymentProviders.itemAnimator = null
        requireView().rvPaymentProviders.adapter = paymentProviderAdapter

        checkoutViewModel.paymentProviders.nonNullObserve(viewLifecycleOwner) {
            paymentProviderAdapter.setPaymentProviderMethods(it)
        }

        checkoutViewModel.paymentProviderManager.observe(viewLifecycleOwner, Observer {
            // A null manager means no provider is chosen, so next stays disabled until the user
            // picks one.
            checkoutViewModel.setNextButtonEnabled(it != null)
        })

        checkoutViewModel.getOrderPaymentProviders()
    }

    companion object {
        @JvmStatic
        fun newInstance() = PaymentProvidersFragment()
    }
}
