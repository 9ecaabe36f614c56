/*
 * Shows payment methods as a flat list, one row per method, and lets the user pick exactly one.
 * setPaymentProviderMethods builds (method, provider) pairs from the providers it is given. A tap
 * on a row goes through PaymentProviderHolder.setSelected, which stores the pair in
 * selectedProvider, redraws the old and new rows and reports the pair through onProviderSelected.
 * A row is highlighted when its pair equals selectedProvider, so both the method and the provider
 * must match.
 */
package com.sollezo.store.ui.providers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.store.R
import com.sollezo.store.models.PaymentProvider
import com.sollezo.store.models.PaymentProviderMethod
import com.bumptech.glide.Glide

class PaymentProviderAdapter(
    private var selectedProvider: Pair<PaymentProviderMethod, PaymentProvider>? = null,
    private val onProviderSelected: (Pair<PaymentProviderMethod, PaymentProvider>) -> Unit
) : RecyclerView.Adapter<PaymentProviderAdapter.PaymentProviderHolder>() {
    val providerMethods = mutableListOf<Pair<PaymentProviderMethod, PaymentProvider>>()

    /**
     * Replaces the list rather than appending to it. For example, provider A with methods m1, m2
     * and provider B with m3 give (m1,A), (m2,A), (m3,B). selectedProvider is kept, so a row is
     * highlighted again only if an equal pair is in the new list.
     */
    fun setPaymentProviderMethods(paymentProviders: List<PaymentProvider>) {
        providerMethods.clear()
        paymentProviders.forEach { provider ->
            // One entry per method, each paired with its provider
            providerMethods.addAll(provider.methods.map { Pair(it, provider) })
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentProviderHolder {
        return PaymentProviderHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_payment_provider,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = providerMethods.size

    override fun onBindViewHolder(holder: PaymentProviderHolder, position: Int) =
        holder.bind(providerMethods[position])

    inner class PaymentProviderHolder(v: View) : RecyclerView.ViewHolder(v) {
        init {
            itemView.setOnClickListener {
                // The position check skips taps on a row that no longer has a place in the
                // adapter.
                if (adapterPosition != RecyclerView.NO_POSITION) setSelected(providerMethods[adapterPosition])
            }
        }

        fun bind(paymentProviderManager: Pair<PaymentProviderMethod, PaymentProvider>) {
            val paymentMethod = paymentProviderManager.first
            itemView.findViewById<ConstraintLayout>(R.id.paymentProviderContainer).background =
                if (paymentProviderManager == selectedProvider) {
                    ContextCompat.getDrawable(itemView.context, R.drawable.bg_payment_provider_selected)
                } else {
                    null
                }
            itemView.findViewById<TextView>(R.id.tvPaymentProvider).text = paymentMethod.description
            Glide.with(itemView)
                .load(paymentMethod.image)
                .into(itemView.findViewById<ImageView>(R.id.ivPaymentProvider))
        }

        internal fun setSelected(paymentProviderManager: Pair<PaymentProviderMethod, PaymentProvider>) {
            // With no selection, indexOf(null) finds nothing among the non-null pairs and gives
            // -1, which becomes null. The old row is then not redrawn.
            val previousSelectedPosition = providerMethods.indexOf(selectedProvider).takeIf { it != -1 }
            selectedProvider = paymentProviderManager
            previousSelectedPosition?.let {
                notifyItemChanged(it)
            }
            // If the tapped row was already selected, it is redrawn twice, and the callback below
            // still fires.
            notifyItemChanged(adapterPosition)
            onProviderSelected.invoke(paymentProviderManager)
        }
    }
}
