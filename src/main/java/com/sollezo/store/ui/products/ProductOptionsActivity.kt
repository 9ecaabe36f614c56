/*
 * Shows one product passed in the launch intent and lets the user pick option values and a
 * quantity, then add the matching variant to the cart. The option adapter reports each change of
 * selection, and the activity turns it into a variant posted to productVariant. Observing that
 * LiveData resets the quantity and rebinds the quantity and add buttons for the chosen variant.
 * Observing quantity refreshes the shown count and subtotal. The add button hands product, variant
 * and quantity to the store view model, whose callback opens a confirmation dialog that leads to
 * checkout or closes the screen.
 */
package com.sollezo.store.ui.products

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.dialogs.BMGenericDialogFragment
import com.sollezo.core.ui.dialogs.DialogButton
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.store.R
import com.sollezo.store.models.Product
import com.sollezo.store.models.ProductVariant
import com.sollezo.store.ui.checkout.CheckoutActivity
import com.sollezo.store.viewmodels.StoreViewModel
import com.bumptech.glide.Glide

import kotlin.math.max
import kotlin.math.min

import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductOptionsActivity : AppCompatActivity() {

    private val storeViewModel by viewModel<StoreViewModel>()

    /**
     * Filled from the launch intent extra that start writes under ARG_PRODUCT.
     */
    private val product by argument<Product>(ARG_PRODUCT)

    /**
     * Built lazily on first use, which comes inside onCreate through the span lookup, after the
     * intent is available.
     */
    private val productOptionAdapter by lazy {
        ProductOptionAdapter(product.options) { selectedOptions ->
            val variant = product.variants.firstOrNull { variant ->
                variant.options.all { selectedOptions.contains(it.value) }
            }
            productVariant.value = variant
        }
    }

    /**
     * Null when the current selection matches no variant.
     */
    private val productVariant = MutableLiveData<ProductVariant>()

    /**
     * Stays 0 while the variant is out of stock, otherwise runs from 1 up to the variant's
     * inventory.
     */
    private val quantity = MutableLiveData<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_options)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        Glide.with(this).load(product.image).into(findViewById<ImageView>(R.id.ivProduct))
        findViewById<TextView>(R.id.tvProduct).text = product.name
        findViewById<TextView>(R.id.tvModel).text = product.model
        findViewById<TextView>(R.id.tvBrand).text = String.format("Marca:   %s", product.vendor)
        findViewById<TextView>(R.id.tvPrice).text = String.format("$%.2f", product.price)

        val rvProductOptions = findViewById<RecyclerView>(R.id.rvProductOptions)

        // The cast throws if the layout gives this RecyclerView no GridLayoutManager.
        val gridLayoutManager = rvProductOptions.layoutManager as GridLayoutManager
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // An option header spans three columns, an option value a single column
            override fun getSpanSize(position: Int) = when (productOptionAdapter.getItemViewType(position)) {
                ProductOptionAdapter.ITEM_VIEW_OPTION_HEADER -> 3
                ProductOptionAdapter.ITEM_VIEW_OPTION_ITEM -> 1
                else -> -1
            }
        }

        rvProductOptions.adapter = productOptionAdapter

        // Subtotal is quantity times unit price, so 3 at 12.5 shows "$37.50".
        quantity.nonNullObserve(this) {
            findViewById<TextView>(R.id.tvQuantity).text = it.toString()
            findViewById<TextView>(R.id.tvSubtotal).text = String.format("$%.2f", it * product.price)
        }

        productVariant.observe(this) { variant ->
            Log.d(TAG, "Selected Variant: $variant")

            // No matching variant (null) counts as none available.
            findViewById<TextView>(R.id.tvAvailable).text = String.format("%d disponibles", variant?.inventory_quantity ?: 0)

            // Each new variant restarts the quantity at 1 and replaces the listeners, so the add
            // button's cap uses this variant's inventory; with inventory 2, adding goes 1 to 2 and
            // then stays at 2.
            if (variant != null && variant.inventory_quantity > 0) {
                quantity.value = 1
                findViewById<ImageButton>(R.id.btnQuantitySubtract).setOnClickListener {
                    // Quantity was set to 1 just above, so it holds a value by the time a click
                    // arrives.
                    quantity.value = max(1, quantity.value!! - 1)
                }

                findViewById<ImageButton>(R.id.btnQuantityAdd).setOnClickListener {
                    quantity.value = min(variant.inventory_quantity, quantity.value!! + 1)
                }

                findViewById<Button>(R.id.btnAdd).setOnClickListener {
                    // The passed lambda shows the dialog; its positive button opens checkout and
                    // its negative button finishes this activity.
                    storeViewModel.setCartItem(product, variant, quantity.value!!) {
                        BMGenericDialogFragment.newInstance(
                            DialogSettings(
                                DialogType.ALERT,
                                "El producto ahora se encuentra en tu carrito de compras",
                                "Producto agregado",
                                true,
                                positiveButton = DialogButton("Ir al carrito") { CheckoutActivity.start(this) },
                                negativeButton = DialogButton("Continuar") { finish() }
                            )
                        ).show(supportFragmentManager, BMGenericDialogFragment.TAG)
                    }
                }
            } else {
                // When the variant is out of stock, the quantity and subtotal show 0, and the
                // buttons of an earlier variant no longer act.
                quantity.value = 0
                findViewById<ImageButton>(R.id.btnQuantitySubtract).setOnClickListener(null)
                findViewById<ImageButton>(R.id.btnQuantityAdd).setOnClickListener(null)
                findViewById<Button>(R.id.btnAdd).setOnClickListener(null)
            }
        }
    }

    companion object {
        private val TAG = ProductOptionsActivity::class.java.simpleName

        private const val ARG_PRODUCT = "PRODUCT"

        /**
         * Stores the product as an extra under the same key that the product property reads.
         */
        @JvmStatic
        fun start(callingActivity: FragmentActivity, product: Product) =
            callingActivity.startActivity(Intent(callingActivity, ProductOptionsActivity::class.java)
                .putExtra(ARG_PRODUCT, product))
    }
}
