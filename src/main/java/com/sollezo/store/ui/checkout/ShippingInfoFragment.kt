/*
 * Collects a checkout shipping address and passes each field edit to a view model shared with the
 * host activity through Koin. It also picks a country and a shipping provider through option
 * dialogs. Text fields wait for a one-second pause in typing, then send a ShippingAddress built
 * with only that field set to editShippingAddress. When the view is created, fields are filled
 * from any stored address. Observers then enable the next button, set up the provider picker, and
 * show the provider's image and its fee for the chosen country. getOrderShippingProviders runs
 * last, after every observer is registered.
 */
package com.sollezo.store.ui.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.dialogs.BMOptionDialogFragment
import com.sollezo.core.ui.dialogs.OptionsManager
import com.sollezo.store.R
import com.sollezo.store.models.ShippingAddress
import com.sollezo.store.viewmodels.CheckoutViewModel
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher

class ShippingInfoFragment : Fragment() {

    /**
     * NONE skips locking, which holds as long as the property is only read on the main thread, as
     * in every use here.
     */
    private val checkoutViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<CheckoutViewModel>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shipping_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<EditText>(R.id.etName).setOnTextChanged {
            // The debounced callback fires up to a second after the last keystroke, so the
            // fragment may have been removed by then. This check skips the update so requireView
            // is not called on a detached fragment.
            if (isAdded) {
                editShippingAddress(ShippingAddress(firstName = requireView().findViewById<EditText>(R.id.etName).text.toString()))
            }
        }
        requireView().findViewById<EditText>(R.id.etLastName).setOnTextChanged {
            if (isAdded) {
                editShippingAddress(ShippingAddress(lastName = requireView().findViewById<EditText>(R.id.etLastName).text.toString()))
            }
        }
        requireView().findViewById<EditText>(R.id.etAddress).setOnTextChanged {
            if (isAdded) {
                editShippingAddress(ShippingAddress(address1 = requireView().findViewById<EditText>(R.id.etAddress).text.toString()))
            }
        }
        requireView().findViewById<EditText>(R.id.etAddress2).setOnTextChanged {
            if (isAdded) {
                editShippingAddress(ShippingAddress(address2 = requireView().findViewById<EditText>(R.id.etAddress2).text.toString()))
            }
        }
        requireView().findViewById<EditText>(R.id.etPhoneNumber).setOnTextChanged {
            if (isAdded) {
                editShippingAddress(ShippingAddress(phone = requireView().findViewById<EditText>(R.id.etPhoneNumber).text.toString()))
            }
        }
        requireView().findViewById<EditText>(R.id.etCity).setOnTextChanged {
            if (isAdded) {
                editShippingAddress(ShippingAddress(city = requireView().findViewById<EditText>(R.id.etCity).text.toString()))
            }
        }
        requireView().findViewById<EditText>(R.id.etState).setOnTextChanged {
            if (isAdded) {
                editShippingAddress(ShippingAddress(state = requireView().findViewById<EditText>(R.id.etState).text.toString()))
            }
        }
        requireView().findViewById<EditText>(R.id.etZipCode).setOnTextChanged {
            if (isAdded) {
                editShippingAddress(ShippingAddress(zipCode = requireView().findViewById<EditText>(R.id.etZipCode).text.toString()))
            }
        }

        // Options are the AVAILABLE_COUNTRIES pairs, each labelled by its first element; the
        // current country is passed as the selection, and a pick calls setCountry.
        requireView().findViewById<TextView>(R.id.etCountry).setOnClickListener {
            BMOptionDialogFragment.newInstance(OptionsManager(
                    CheckoutViewModel.AVAILABLE_COUNTRIES
                            .toList(),
                    checkoutViewModel.country.value,
                    { it.first },
                    { checkoutViewModel.setCountry(it) }
            ))
                    .also { it.show(childFragmentManager, BMOptionDialogFragment.TAG) }
        }

        // setText fires each field's text watcher, so every restored value is sent back to the
        // view model one second later. Null fields are shown as empty text.
        checkoutViewModel.shippingAddress.value?.let {
            requireView().findViewById<EditText>(R.id.etName).setText(it.firstName ?: "")
            requireView().findViewById<EditText>(R.id.etLastName).setText(it.lastName ?: "")
            requireView().findViewById<EditText>(R.id.etAddress).setText(it.address1 ?: "")
            requireView().findViewById<EditText>(R.id.etAddress2).setText(it.address2 ?: "")
            requireView().findViewById<EditText>(R.id.etPhoneNumber).setText(it.phone ?: "")
            requireView().findViewById<EditText>(R.id.etCity).setText(it.city ?: "")
            requireView().findViewById<EditText>(R.id.etState).setText(it.state ?: "")
            requireView().findViewById<TextView>(R.id.etCountry).text = it.country ?: ""
            requireView().findViewById<EditText>(R.id.etZipCode).setText(it.zipCode ?: "")
        }

        // address2 is left out, so it is the only optional field. For example, an address with
        // every field filled except lastName set to "" fails none(), which disables the next
        // button.
        checkoutViewModel.shippingAddress.nonNullObserve(viewLifecycleOwner) {
            checkoutViewModel.setNextButtonEnabled(listOf(
                    it.firstName,
                    it.lastName,
                    it.address1,
                    it.phone,
                    it.city,
                    it.state,
                    it.country,
                    it.zipCode)
                    .none { it.isNullOrEmpty() })
        }

        checkoutViewModel.shippingProviders.nonNullObserve(viewLifecycleOwner) {
            // Each new provider list replaces the click listener, so the dialog always offers the
            // latest list.
            requireView().findViewById<View>(R.id.shippingProvidersView).setOnClickListener { _->
                BMOptionDialogFragment.newInstance(OptionsManager(
                        it,
                        checkoutViewModel.shippingProvider.value,
                        { it.name },
                        { checkoutViewModel.setShippingProvider(it) }
                ))
                        .also { it.show(childFragmentManager, BMOptionDialogFragment.TAG) }
            }
        }

        checkoutViewModel.shippingProvider.nonNullObserve(viewLifecycleOwner) { shippingProvider ->
            Glide.with(this)
                    .load(shippingProvider.image)
                    .into(requireView().findViewById<ImageView>(R.id.ivShippingProvider))
            // This observer is registered inside the provider observer, so the country label and
            // fee appear only once a provider exists. It uses the provider from the emission that
            // registered it.
            checkoutViewModel.country.nonNullObserve(viewLifecycleOwner) { (country, countryCode) ->
                requireView().findViewById<TextView>(R.id.etCountry).text = country
                // The address update sets only the country, mirroring how the text fields send one
                // field at a time.
                checkoutViewModel.editShippingAddress(ShippingAddress(
                        country = country
                ))
                // The fee is looked up by country code. For example, a provider named "Post" with
                // a fee of 4.5 gives "Post - $4.50".
                requireView().findViewById<TextView>(R.id.tvShippingProvider).text = String.format("%s - $%.2f",
                        shippingProvider.name,
                        shippingProvider.shippingFees[countryCode]
                )
            }

        }

        // Runs after the observers are in place, so the fetched providers reach the picker and the
        // label.
        checkoutViewModel.getOrderShippingProviders()
    }

    private fun editShippingAddress(shippingAddress: ShippingAddress) {
        checkoutViewModel.editShippingAddress(shippingAddress)
    }

    companion object {

        @JvmStatic
        fun newInstance() = ShippingInfoFragment()
    }
}

/**
 * Debounces edits: each change cancels the pending callback and schedules it again for one second
 * later. For example, keystrokes at 0, 300 and 600 ms produce a single call at about 1600 ms.
 */
fun EditText.setOnTextChanged(onTextChange: () -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        private val DELAY = 1000L
        // Handler() with no looper binds to the calling thread's looper, which here is the main
        // thread. The delayed callback therefore runs there.
        private val timer = Handler()
        private val runnable = Runnable {
            onTextChange()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            timer.removeCallbacks(runnable)
            timer.postDelayed(runnable, DELAY)
        }
    })
}
