/*
 * Walks the store screens under Robolectric: the store list, collections, products with sort and
 * filter, product detail with its image pager, and the options screen that picks a variant, bounds
 * the quantity and adds to the cart. Each test launches the screen it needs directly, with an
 * Intent carrying a collection or a product, and follows clicks into the next activity through
 * next. Cart contents are read back from StoreRepository, and the chosen store from the Koin
 * property STORE_ID.
 */
package com.sollezo.store

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.sollezo.AppTest
import com.sollezo.core.ui.components.ViewPagerIndicator
import com.sollezo.core.ui.dialogs.BMGenericDialogFragment
import com.sollezo.store.di.SollezoStoreProperties.STORE_ID
import com.sollezo.store.models.StoreCollection
import com.sollezo.store.repositories.StoreRepository
import com.sollezo.store.ui.StoreActivity
import com.sollezo.store.ui.checkout.CheckoutActivity
import com.sollezo.store.ui.collections.StoreCollectionActivity
import com.sollezo.store.ui.products.ProductActivity
import com.sollezo.store.ui.products.ProductFilterDialogFragment
import com.sollezo.store.ui.products.ProductOptionsActivity
import com.sollezo.store.ui.products.ProductsActivity
import com.sollezo.store.ui.stores.BMStoresFragment
import com.sollezo.store.viewmodels.StoreViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext

class StoreBrowsingTest : AppTest() {

    /**
     * The collection is built in place and passed as ARG_COLLECTION; its id is what later reloads
     * use.
     */
    private fun products() = launch(ProductsActivity::class.java,
        Intent().putExtra(ProductsActivity.ARG_COLLECTION, StoreCollection("jerseys", "Jerseys", "", "")))

    private fun options(productId: String) = launch(ProductOptionsActivity::class.java, Intent().putExtra("PRODUCT", product(productId)))

    @Test
    fun collectionsOfTheStoreWithTheCartBadge() {
        val store = launch(StoreActivity::class.java)
        val collections = store.findViewById<RecyclerView>(R.id.rvStoreCollections)
        waitFor("collections") { collections.rows() == listOf("Jerseys", "Gorras") }
        assertNotNull(store.findViewById<Toolbar>(R.id.toolbar).navigationIcon)
        assertEquals("0", store.text(R.id.tvCartItemsBadge))
        addToCart(Triple("gorra", "gorra-unica", 2))
        // The badge counts cart rows, not units: one row holding 2 units shows 1.
        waitFor("the badge") { store.text(R.id.tvCartItemsBadge) == "1" }

        store.findViewById<View>(R.id.ivCart).performClick()
        // The cart icon is checked through the class name of the next started activity's intent.
        assertEquals(CheckoutActivity::class.java.name, org.robolectric.Shadows.shadowOf(store).nextStartedActivity.component!!.className)
        collections.click(0)
        val products = next<ProductsActivity>(store)
        assertEquals("Jerseys", products.text(R.id.tvCollection))
    }

    @Test
    fun productsSortAndFilter() {
        val activity = products()
        val list = activity.findViewById<RecyclerView>(R.id.rvProducts)
        waitFor("products") { list.rows().size == 3 }
        // Rows show name, price and old price; only the second row has an old price, and it is
        // drawn struck through.
        assertEquals(listOf("Jersey retro|$599.00|", "Jersey local|$899.00|$999.00", "Jersey visitante|$1299.00|"), list.rows())
        val oldPrice = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvOldPrice)
        assertTrue(oldPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)

        val sort = activity.findViewById<AppCompatSpinner>(R.id.spinnerProductSort)
        assertEquals(3, sort.adapter.count)
        // Position 1 lists the products by falling price: 1299, 899, 599.
        sort.setSelection(1)
        idle()
        assertEquals(listOf("Jersey visitante", "Jersey local", "Jersey retro"), list.rows().map { it.substringBefore("|") })
        sort.setSelection(2)
        idle()
        assertEquals(listOf("Jersey retro", "Jersey visitante", "Jersey local"), list.rows().map { it.substringBefore("|") })
        sort.setSelection(0)
        idle()

        // Each call clicks the filter icon again and returns the view of the fragment found by
        // TAG; requireView throws if that view is not created yet.
        fun filterDialog(): View {
            activity.findViewById<View>(R.id.ivFilter).performClick()
            idle()
            return (activity.supportFragmentManager.findFragmentByTag(ProductFilterDialogFragment.TAG) as ProductFilterDialogFragment).requireView()
        }
        var dialog = filterDialog()
        val filters = dialog.findViewById<RecyclerView>(R.id.rvProductFilters)
        // One header row, then four tag rows.
        assertEquals(listOf("Etiquetas", "|Jersey", "|Local", "|Visitante", "|Retro"), filters.rows())
        val store = activity.getViewModel<StoreViewModel>()
        val shown = store.filters.value
        store.getProducts("jerseys")
        // A reload replaces filters.value with a new object, compared by identity, and the open
        // dialog must still list all five rows.
        store.filters.await("the reloaded filters") { it !== shown }
        assertEquals(5, filters.rows().size)
        // Rows 2 and 4 are the Local and Retro tags; applying them leaves these two products, in
        // list order.
        filters.click(2)
        filters.click(4)
        dialog.findViewById<View>(R.id.btnApplyFilters).performClick()
        idle()
        assertEquals(listOf("Jersey retro", "Jersey local"), list.rows().map { it.substringBefore("|") })

        dialog = filterDialog()
        dialog.findViewById<View>(R.id.btnClearFilters).performClick()
        idle()
        // Clearing the filters brings back all three products.
        assertEquals(3, list.rows().size)
        assertEquals("0", activity.text(R.id.tvCartItemsBadge))

        server.stop()
        // With the server stopped, a fresh products screen ends with an empty list once calls
        // settle.
        val offline = products()
        settleCalls()
        assertEquals(0, offline.findViewById<RecyclerView>(R.id.rvProducts).rows().size)
    }

    @Test
    fun productDetailWithItsImagePager() {
        val activity = products()
        val list = activity.findViewById<RecyclerView>(R.id.rvProducts)
        waitFor("products") { list.rows().size == 3 }
        list.click(1)
        val detail = next<ProductActivity>(activity)
        // Labels and their values are joined with wide spacing, and the tags of one product are
        // joined the same way.
        assertEquals(listOf("Jersey local", "TQR-L26", "Marca:   Tigres", "Tags:   Jersey   Local", "$899.00"),
            listOf(R.id.tvProduct, R.id.tvModel, R.id.tvBrand, R.id.tvTags, R.id.tvPrice).map { detail.text(it) })
        val pager = detail.findViewById<ViewPager>(R.id.vpProductImages)
        // The adapter is set only once the images load, so the indicator is read after that.
        waitFor("the images") { pager.adapter != null }
        val indicator = detail.findViewById<ViewPagerIndicator>(R.id.vpIndicator)
        assertEquals(2, indicator.pageCount)
        // The indicator follows the pager's currentItem.
        pager.currentItem = 1
        assertEquals(1, indicator.currentPage)
        assertEquals("Talla:   S   M   L", detail.text(R.id.tvSizeOptions))
        detail.findViewById<View>(R.id.btnAdd).performClick()
        assertEquals("Jersey local", next<ProductOptionsActivity>(detail).text(R.id.tvProduct))
    }

    @Test
    fun optionsPickAVariantBoundTheQuantityAndAddToTheCart() {
        val activity = options("jersey-local")
        val grid = activity.findViewById<RecyclerView>(R.id.rvProductOptions)
        // Each option shows a header row, then its values; index 2 is size M.
        assertEquals(listOf("Talla", "S", "M", "L"), grid.rows())
        assertEquals("5 disponibles", activity.text(R.id.tvAvailable))
        grid.click(2)
        // Picking M narrows availability from 5 to that variant's 4.
        assertEquals("4 disponibles", activity.text(R.id.tvAvailable))
        // Five adds stop at 4 available, five subtracts stop at 1, and two more adds give 3, so
        // the subtotal is 3 × 899 = 2697.
        repeat(5) { activity.findViewById<View>(R.id.btnQuantityAdd).performClick() }
        assertEquals("4", activity.text(R.id.tvQuantity))
        repeat(5) { activity.findViewById<View>(R.id.btnQuantitySubtract).performClick() }
        assertEquals("1", activity.text(R.id.tvQuantity))
        repeat(2) { activity.findViewById<View>(R.id.btnQuantityAdd).performClick() }
        assertEquals("$2697.00", activity.text(R.id.tvSubtotal))

        activity.findViewById<View>(R.id.btnAdd).performClick()
        waitFor("the added dialog") { activity.supportFragmentManager.findFragmentByTag(BMGenericDialogFragment.TAG) != null }
        val cart = GlobalContext.get().get<StoreRepository>().getCart().await("the cart") { !it.isNullOrEmpty() }!!
        // The cart holds one row for the M variant with the quantity 3 chosen above.
        assertEquals(listOf("jersey-local-m" to 3), cart.map { it.productVariantID to it.quantity })
        val dialog = (activity.supportFragmentManager.findFragmentByTag(BMGenericDialogFragment.TAG) as BMGenericDialogFragment).dialog as AlertDialog
        assertEquals("Ir al carrito", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        // Ir al carrito on the confirmation dialog opens the checkout.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        next<CheckoutActivity>(activity)
    }

    @Test
    fun theVariantMatchesEveryChosenValue() {
        val activity = options("jersey-retro")
        val grid = activity.findViewById<RecyclerView>(R.id.rvProductOptions)
        assertEquals(listOf("Talla", "M", "L", "Color", "Naranja", "Negro"), grid.rows())
        assertEquals("2 disponibles", activity.text(R.id.tvAvailable))
        // Two units are available before any pick; picking Negro at index 5 narrows that to 1.
        grid.click(5)
        assertEquals("1 disponibles", activity.text(R.id.tvAvailable))
        // No variant has size L: none is available, and none is added.
        grid.click(2)
        assertEquals("0 disponibles", activity.text(R.id.tvAvailable))
        assertEquals("0", activity.text(R.id.tvQuantity))
        assertFalse(activity.findViewById<View>(R.id.btnAdd).performClick())
    }

    @Test
    fun anOutOfStockVariantGivesZero() {
        val activity = options("jersey-local")
        // Index 3 is size L, out of stock here: availability, quantity and subtotal are all zero,
        // and an add keeps the quantity at 0.
        activity.findViewById<RecyclerView>(R.id.rvProductOptions).click(3)
        assertEquals("0 disponibles", activity.text(R.id.tvAvailable))
        assertEquals("0", activity.text(R.id.tvQuantity))
        assertEquals("$0.00", activity.text(R.id.tvSubtotal))
        activity.findViewById<View>(R.id.btnQuantityAdd).performClick()
        assertEquals("0", activity.text(R.id.tvQuantity))
        // performClick returns false only when no click listener ran.
        assertFalse("no variant to add", activity.findViewById<View>(R.id.btnAdd).performClick())
    }

    @Test
    fun aPickedStoreOpensItsCollections() {
        val main = launchMain()
        main.supportFragmentManager.beginTransaction()
            .replace(com.sollezo.tigresqr.R.id.mainContainer, BMStoresFragment.newInstance(showToolbar = true)).commitNow()
        val fragment = screen(main)!!.requireView()
        assertEquals(View.VISIBLE, fragment.findViewById<View>(R.id.appBar).visibility)
        val stores = fragment.findViewById<RecyclerView>(R.id.rvStores)
        waitFor("stores") { stores.rows().size == 2 }
        assertEquals(listOf("Tienda Tigres|Artículos oficiales del club", "Tienda Visitante|Recuerdos de la liga"), stores.rows())
        stores.click(1)
        // Picking the second store sets STORE_ID before its collection activity opens.
        assertEquals("store-visitante", GlobalContext.get().getProperty<String>(STORE_ID))
        val collectionActivity = next<StoreCollectionActivity>(main)
        val collections = collectionActivity.findViewById<RecyclerView>(R.id.rvStoreCollections)
        waitFor("its collections") { collections.rows() == listOf("Recuerdos") }
        // The navigation button, the toolbar's first ImageButton child, finishes only the
        // collection activity.
        collectionActivity.findViewById<Toolbar>(R.id.toolbar).let { bar -> (0 until bar.childCount).map(bar::getChildAt) }
            .first { it is android.widget.ImageButton }.performClick()
        assertTrue(collectionActivity.isFinishing)
        assertFalse(main.isFinishing)
    }
}
