/*
 * Shows the reference of a completed order. newInstance stores the reference in the fragment
 * arguments, and the argument delegate reads it back when the view is created. onViewCreated then
 * copies it into the text view, so the reference must be set before the fragment is shown.
 */
package com.sollezo.store.ui.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.store.R

class PurchaseSummaryFragment : Fragment() {

    companion object {
        private const val ARG_ORDER_REFERENCE = "ORDER_REFERENCE"

        @JvmStatic
        fun newInstance(orderReference: String) = PurchaseSummaryFragment().withArguments(
            ARG_ORDER_REFERENCE to orderReference
        )
    }

    private val orderReference: String by argument(ARG_ORDER_REFERENCE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_purchase_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvOrderReference = requireView().findViewById<TextView>(R.id.tvOrderReference)
        tvOrderReference.text = orderReference
    }
}
