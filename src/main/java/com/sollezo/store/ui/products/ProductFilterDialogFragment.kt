/*
 * Full-screen dialog where the user picks product filters. The adapter starts from the shared view
 * model's current selection and takes its groups from the view model's filters stream, and taps
 * change only the adapter's copy. Apply sends that copy to setFilters, Clear sends an empty list,
 * and both then dismiss, while the toolbar's navigation button dismisses without sending anything.
 */
package com.sollezo.store.ui.products

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.Button

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.store.R
import com.sollezo.store.viewmodels.StoreViewModel
import com.google.android.material.button.MaterialButton

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class ProductFilterDialogFragment : AppCompatDialogFragment() {

    /**
     * Koin's shared view model is scoped to the host activity, so the selection set here reaches
     * the screen that opened the dialog; NONE skips locking, and every shown access runs on the
     * main thread.
     */
    private val storeViewModel: StoreViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<StoreViewModel>()
    }

    /**
     * Built on first use in onViewCreated, so it snapshots the selection at that moment; being
     * held by the fragment, it and its toggles outlive a recreated view.
     */
    private val filterAdapter: ProductFilterAdapter by lazy {
        ProductFilterAdapter(storeViewModel.selectedFilters)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_product_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().apply {
            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                dismiss()
            }
            findViewById<RecyclerView>(R.id.rvProductFilters).apply {
                adapter = filterAdapter
            }
            findViewById<MaterialButton>(R.id.btnClearFilters).setOnClickListener {
                storeViewModel.setFilters(listOf())
                dismiss()
            }
            findViewById<Button>(R.id.btnApplyFilters).setOnClickListener {
                storeViewModel.setFilters(filterAdapter.selectedFilters)
                dismiss()
            }
        }

        // Bound to the view's lifecycle, so updates stop when the view is destroyed and a
        // recreated view observes afresh.
        storeViewModel.filters.nonNullObserve(viewLifecycleOwner) { filters ->
            filterAdapter.setFilters(filters)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            super.onCreateDialog(savedInstanceState).apply {
                window?.requestFeature(Window.FEATURE_NO_TITLE)
            }

    override fun onStart() {
        super.onStart()
        // DialogFragment shows the dialog in super.onStart, so the window is resized afterwards to
        // fill the screen, with a transparent background in place of the default frame.
        dialog?.window?.apply {
            setLayout(MATCH_PARENT, MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    companion object {
        val TAG: String = ProductFilterDialogFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): ProductFilterDialogFragment =
                ProductFilterDialogFragment()
    }
}
