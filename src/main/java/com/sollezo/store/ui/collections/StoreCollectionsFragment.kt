/*
 * Displays the store's collections and the cart size, sharing StoreViewModel with the host
 * activity through Koin's sharedViewModel. onViewCreated sets up the toolbar from the
 * showBackButton argument, links the cart icon to checkout and attaches the adapter. It then asks
 * the view model for collections and observes the cart. Tapping a collection opens
 * ProductsActivity with that collection put in the intent under ProductsActivity.ARG_COLLECTION.
 */
package com.sollezo.store.ui.collections

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import com.sollezo.store.R
import com.sollezo.store.ui.checkout.CheckoutActivity
import com.sollezo.store.ui.products.ProductsActivity
import com.sollezo.store.viewmodels.StoreViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class StoreCollectionsFragment: Fragment(){

    companion object{

        private const val ARG_SHOW_BACK_BUTTON = "SHOW_BACK_BUTTON"

        @JvmStatic
        fun newInstance(showBackButton: Boolean = false) =
            StoreCollectionsFragment().withArguments(
                ARG_SHOW_BACK_BUTTON to showBackButton
            )
    }

    private val showBackButton: Boolean by argument(ARG_SHOW_BACK_BUTTON)

    private val storeViewModel: StoreViewModel by sharedViewModel()

    /**
     * Because it is lazy, one adapter and its click lambda are built per fragment instance and
     * reused whenever the view is created again. The lambda reads activity only at click time.
     */
    private val collectionsAdapter by lazy {
        StoreCollectionsAdapter{
            startActivity(Intent(activity, ProductsActivity::class.java)
                .putExtra(ProductsActivity.ARG_COLLECTION, it))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_store_collections, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        if(showBackButton){
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener { activity?.finish() }
        }else{
            // Without a back button the icon is cleared, so the toolbar offers no navigation
            // control.
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .navigationIcon = null
        }

        requireView().findViewById<ImageView>(R.id.ivCart).setOnClickListener {
            CheckoutActivity.start(requireActivity())
        }

        requireView().findViewById<RecyclerView>(R.id.rvStoreCollections).apply {
            adapter = collectionsAdapter
        }

        storeViewModel.getCollections{
            // A result with a null response leaves the current list unchanged.
            it.response?.let { response -> collectionsAdapter.collections = response }
        }

        storeViewModel.cart.nonNullObserve(viewLifecycleOwner){
            // The badge shows the size of the cart list. It is updated on each emission while the
            // view lifecycle is active.
            requireView().findViewById<TextView>(R.id.tvCartItemsBadge).text = "${it.size}"
        }

    }

}
