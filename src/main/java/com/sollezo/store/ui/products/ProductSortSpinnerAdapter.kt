/*
 * Supplies a spinner with product sort choices, showing each sort's name through one layout for
 * the closed spinner and another for the drop-down list.
 */
package com.sollezo.store.ui.products

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.sollezo.store.R
import com.sollezo.store.models.ProductSort

/**
 * Resource 0 is passed because both view methods below inflate their own layouts.
 */
class ProductSortSpinnerAdapter(context: Context, private val productSorts: List<ProductSort>) : ArrayAdapter<ProductSort>(context, 0, productSorts) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused and inflation happens only when none is given; the text is
        // reset on every call.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.view_product_sort_spinner, parent, false)
        val tvSort = view.findViewById<TextView>(R.id.tvSort)
        tvSort.text = productSorts[position].name
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_spinner_product_sort, parent, false)
        (view as TextView).text = productSorts[position].name
        return view
    }
}
