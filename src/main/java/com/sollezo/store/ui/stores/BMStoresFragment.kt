/*
 * Lists stores from BMStoresViewModel and opens a store's collection when a row is tapped. The
 * tapped store's id is not passed to start. It is set as the Koin property STORE_ID just before
 * StoreCollectionActivity is started. Whether the app bar is visible comes from an argument
 * written by newInstance, and it is hidden by default. The stores are requested in onViewCreated
 * after the adapter is attached.
 */
package com.sollezo.store.ui.stores

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.store.R
import com.sollezo.store.di.SollezoStoreProperties.STORE_ID
import com.sollezo.store.ui.collections.StoreCollectionActivity
import com.sollezo.store.viewmodels.BMStoresViewModel
import kotlinx.android.synthetic.main.fragment_sollezo_stores.view.*
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel

class BMStoresFragment : Fragment() {

    private val bmStoresViewModel: BMStoresViewModel by viewModel()

    private val storeAdapter: BMStoreAdapter by lazy {
        BMStoreAdapter { getKoin().setProperty(STORE_ID, it.id)
            StoreCollectionActivity.start(requireActivity()) }
    }

    /**
     * Read from the fragment's arguments under ARG_SHOW_TOOLBAR, so the fragment is expected to be
     * created with newInstance.
     */
    private val showToolbar: Boolean by argument(ARG_SHOW_TOOLBAR)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_sollezo_stores, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().appBar.visibility = if(showToolbar) View.VISIBLE else View.GONE
        requireView().rvStores.adapter = storeAdapter

        // The callback's value is destructured to its first component. For example, a null result
        // skips the assignment, and the adapter keeps whatever list it already shows.
        bmStoresViewModel.getStores { (result) ->
            result?.let { list -> storeAdapter.stores = list }
        }
    }

    companion object {

        /**
         * This is the same key that newInstance writes and the showToolbar delegate reads.
         */
        const val ARG_SHOW_TOOLBAR = "SHOW_TOOLBAR"

        @JvmStatic
        fun newInstance(showToolbar: Boolean = false) = BMStoresFragment().withArguments(
            ARG_SHOW_TOOLBAR to showToolbar
        )
    }
}
