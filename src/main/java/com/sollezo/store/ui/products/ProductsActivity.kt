/*
 * Shows the products of one store collection and lets the user sort, filter, open a product or go
 * to the cart. All state lives in StoreViewModel: the sort spinner writes its choice into the view
 * model, while the product list and cart badge are filled from view-model data observed with this
 * activity as owner. The observers are registered before getProducts is called for the
 * collection's id.
 */
package com.sollezo.store.ui.products

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.store.R
import com.sollezo.store.models.Product
import com.sollezo.store.models.ProductSort
import com.sollezo.store.models.StoreCollection
import com.sollezo.store.ui.checkout.CheckoutActivity
import com.sollezo.store.viewmodels.StoreViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductsActivity : AppCompatActivity() {
    private val storeViewModel: StoreViewModel by viewModel()

    /**
     * Read from this activity's arguments under ARG_COLLECTION on first access, which here is in
     * onCreate when the title is set.
     */
    private val collection: StoreCollection by argument(ARG_COLLECTION)

    /**
     * Built on first use; tapping a row opens ProductActivity with the value the adapter passes
     * back.
     */
    private val productAdapter: ProductAdapter by lazy {
        ProductAdapter {
            ProductActivity.start(this, it)
        }
    }

    companion object {
        const val ARG_COLLECTION = "COLLECTION_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_products)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.ivCart).setOnClickListener {
            CheckoutActivity.start(this)
        }

        findViewById<TextView>(R.id.tvCollection).text = collection.name

        findViewById<AppCompatSpinner>(R.id.spinnerProductSort).adapter =
            ProductSortSpinnerAdapter(this, Product.SORT_OPTIONS)

        // Puts the spinner on the sort the view model already holds, so the list and the spinner
        // agree when the screen is created again.
        findViewById<AppCompatSpinner>(R.id.spinnerProductSort).setSelection(
            Product.SORT_OPTIONS.indexOf(storeViewModel.productSort)
        )

        findViewById<AppCompatSpinner>(R.id.spinnerProductSort).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The cast holds because the spinner's adapter is built from
                    // Product.SORT_OPTIONS, so every item is a ProductSort.
                    storeViewModel.productSort = adapterView.getItemAtPosition(position) as ProductSort
                }

                override fun onNothingSelected(adapterView: AdapterView<*>) {
                }
            }

        findViewById<ImageView>(R.id.ivFilter).setOnClickListener {
            ProductFilterDialogFragment.newInstance().show(
                supportFragmentManager,
                ProductFilterDialogFragment.TAG
            )
        }

        findViewById<RecyclerView>(R.id.rvProducts).adapter = productAdapter
        // Each emitted list replaces the adapter's whole product list.
        storeViewModel.products.nonNullObserve(this) {
            productAdapter.products = it
        }

        storeViewModel.cart.nonNullObserve(this) {
            // The badge shows the number of entries in the cart, e.g. a three-entry cart shows
            // "3".
            findViewById<TextView>(R.id.tvCartItemsBadge).text = it.size.toString()
        }

        // Runs on every onCreate, including recreation, after the observers are in place.
        storeViewModel.getProducts(collection.id)
    }
}
