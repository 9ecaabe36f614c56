/*
 * Shows one product's detail screen. Name, model, brand, tags and price come straight from the
 * Product carried by the launching intent, which start writes under the same key that the argument
 * delegate reads. A StoreViewModel lookup by the product's id then fills the image pager, its
 * indicator, the option lines and the add button. The pager gets one fragment per image URL from
 * the inner adapter.
 */
package com.sollezo.store.ui.products

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import com.sollezo.core.extensions.argument
import com.sollezo.store.R
import com.sollezo.store.models.Product
import com.sollezo.store.viewmodels.StoreViewModel
import kotlinx.android.synthetic.main.activity_product.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductActivity : AppCompatActivity() {
    private val storeViewModel by viewModel<StoreViewModel>()

    private val product: Product by argument(ARG_PRODUCT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product)

        ivBack.setOnClickListener { onBackPressed() }

        tvProduct.text = product.name
        tvModel.text = product.model
        tvBrand.text = "Marca:   ${product.vendor}"
        tvTags.text = "Tags:   ${product.tags.joinToString("   ")}"
        // The format string adds a dollar sign and two decimals, so a price of 12.5 shows as
        // $12.50.
        tvPrice.text = "$%.2f".format(product.price)

        // Only a non-null response sets up the images, options and add button. A non-null error is
        // only logged, so on failure those views keep their layout defaults.
        storeViewModel.getProduct(product.id) {
            it.response?.let {
                vpProductImages.adapter = ProductImagesAdapter(it.images.map { it.src })
                vpIndicator.setUpWithViewPager(vpProductImages)

                // Each option becomes one line of its name and values, e.g. Size:   S   M   L.
                tvSizeOptions.text = it.options.joinToString("\n") {
                    "${it.name}:   ${it.values.joinToString("   ")}"
                }

                // The options screen gets the product returned by the lookup, not the one from the
                // intent.
                btnAdd.setOnClickListener { view ->
                    ProductOptionsActivity.start(this, it)
                }
            }
            it.error?.let { Log.d(TAG, it) }
        }
    }

    inner class ProductImagesAdapter(private val images: List<String>) :
        FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return ProductImageFragment.newInstance(images[position])
        }

        override fun getCount(): Int {
            return images.size
        }
    }

    companion object {
        internal val TAG = ProductActivity::class.java.simpleName
        private const val ARG_PRODUCT = "PRODUCT"

        @JvmStatic
        fun start(callingActivity: FragmentActivity, product: Product) {
            callingActivity.startActivity(
                Intent(
                    callingActivity, ProductActivity::class.java
                ).putExtra(ARG_PRODUCT, product)
            )
        }
    }
}
