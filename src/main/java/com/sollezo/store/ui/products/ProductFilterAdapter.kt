/*
 * Shows product filters as one flat list of group headers and checkable values, and tracks which
 * values are checked. setFilters flattens each filter into its title followed by its values. The
 * row kind comes from the item's class, and the matching holder is built and bound for it. Taps on
 * value rows go through toggleFilter, which edits a private copy of the starting selection, and
 * callers read the result through selectedFilters.
 */
package com.sollezo.store.ui.products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.store.R
import com.sollezo.store.models.ProductFilter

class ProductFilterAdapter(selectedFilters: List<String>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Mixed list where a String is a header row and a ProductFilterValue is a checkable row;
     * setFilters adds nothing else.
     */
    private val items: MutableList<Any> = mutableListOf()
    /**
     * A copy of the constructor list, so toggles never write back to the caller's list; selection
     * is keyed by value text alone.
     */
    private val _selectedFilters: MutableList<String> = selectedFilters.toMutableList()
    val selectedFilters: List<String> get() = _selectedFilters

    /**
     * Filters list changed: Update rendered list and notify observers to redraw.
     * @param filters New [List] of [ProductFilter]s.
     */
    fun setFilters(filters: List<ProductFilter>) {
        items.clear()
        filters.forEach { filter ->
            val (title, values) = filter
            // For a filter titled "Color" with values Red and Blue, items become ["Color", Red,
            // Blue], so position 0 is a header and positions 1 and 2 are value rows.
            items.add(title)
            items.addAll(values.map { ProductFilterValue(it) })
        }
        // Every position may shift, so the whole list is redrawn; the selection is kept, so values
        // still selected reappear checked.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is String -> VIEW_TYPE_FILTER_HEADER
            is ProductFilterValue -> VIEW_TYPE_FILTER_ITEM
            else -> throw IllegalStateException("View type not implemented")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_FILTER_HEADER -> {
                val view = LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.item_product_filter_header, parent, false)
                FilterHeaderHolder(view)
            }
            VIEW_TYPE_FILTER_ITEM -> {
                val view = LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.item_product_filter, parent, false)
                FilterHolder(view)
            }
            else -> throw IllegalStateException("View type not implemented")
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FilterHeaderHolder -> holder.bind(items[position] as String)
            is FilterHolder -> holder.bind(items[position] as ProductFilterValue)
        }
    }

    inner class FilterHolder(v: View) : RecyclerView.ViewHolder(v) {
        init {
            // A tap on the row outside the box does not reach the CheckBox, so its check mark is
            // flipped by hand after the selection is updated.
            v.setOnClickListener {
                toggleFilter()
                v.findViewById<CheckBox>(R.id.cbFilter).toggle()
            }
            // The CheckBox flips its own state on click, so only the selection needs updating
            // here.
            v.findViewById<CheckBox>(R.id.cbFilter).setOnClickListener {
                toggleFilter()
            }
        }

        fun bind(filter: ProductFilterValue) {
            itemView.apply {
                findViewById<CheckBox>(R.id.cbFilter).apply {
                    // The mark comes from the selection list, not the holder, so a recycled holder
                    // shows the right state for its new value.
                    isChecked = selectedFilters.contains(filter.value)
                }
                findViewById<TextView>(R.id.tvFilter).text = filter.value
            }
        }

        /**
         * Toggle selection of the clicked filter value.
         */
        fun toggleFilter() {
            // adapterPosition gives the row this holder shows at click time, which may differ from
            // the position it was first bound at; a tap before the next layout has none.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val filter = items[adapterPosition] as ProductFilterValue
            val isChecked = selectedFilters.contains(filter.value)
            if (isChecked) {
                _selectedFilters.remove(filter.value)
            } else {
                // A value is added only when absent, so toggling never stores a second copy.
                _selectedFilters.add(filter.value)
            }
        }
    }

    inner class FilterHeaderHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Text is set only when the inflated root is itself a TextView; otherwise the header row
         * stays as inflated.
         */
        fun bind(header: String) {
            (itemView as? TextView)?.let { tv ->
                tv.text = header
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_FILTER_HEADER = 0
        private const val VIEW_TYPE_FILTER_ITEM = 1
    }
}
