/*
 * A generic RecyclerView adapter for one row layout. Each holder is a bare wrapper around an
 * inflated row, and bind runs with the row view as receiver, so callers find and fill its children
 * directly. Setting items replaces the list and rebinds every row.
 */
package com.sollezo.core.ui.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of rows of one layout, each filled by bind.
 */
class BMListAdapter<T>(@LayoutRes private val layout: Int, private val bind: View.(T) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = holder.itemView.bind(items[position])
}
