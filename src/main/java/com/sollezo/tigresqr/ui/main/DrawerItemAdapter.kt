/*
 * Shows the drawer entries in a RecyclerView, colours the entry for the current screen with the
 * accent colour, and passes each tapped entry's MainScreen to the callback. A tap does not change
 * the highlight here. The caller must call notifyScreenChange, which stores the new index and
 * rebinds the old and new rows so that bind recolours them.
 */
package com.sollezo.tigresqr.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.tigresqr.R
import com.sollezo.tigresqr.models.DrawerItem
import com.sollezo.tigresqr.models.MainScreen
import kotlinx.android.synthetic.main.item_drawer.view.*

class DrawerItemAdapter(
    private val items: List<DrawerItem>,
    private val onDrawerItemClick: (MainScreen) -> Unit
) : RecyclerView.Adapter<DrawerItemAdapter.SectionHolder>() {

    // Null until the first notifyScreenChange, so no row is highlighted before then.
    private var selectedPosition: Int? = null

    // For example, moving from Roster (0) to Orders (2) rebinds rows 0 and 2. A screen that is not
    // in the list, such as Home, gives index -1, which matches no row in bind.
    fun notifyScreenChange(screen: MainScreen) {
        val index = items.indexOfFirst { it.screen == screen }
        val previousIndex = selectedPosition
        selectedPosition = index
        previousIndex?.run(::notifyItemChanged)
        notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_drawer, parent, false)
        return SectionHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SectionHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class SectionHolder(v: View) : RecyclerView.ViewHolder(v) {

        init {
            // The position is read at click time, so a recycled holder reports its current item.
            itemView.setOnClickListener { onDrawerItemClick(items[adapterPosition].screen) }
        }

        fun bind(item: DrawerItem) {
            itemView.ivItem.setImageResource(item.imageResource)
            itemView.tvItem.text = item.name
            // The row is highlighted only when its current position equals the stored index.
            val isSelected = selectedPosition?.let { it == adapterPosition } ?: false
            val textColor = ContextCompat.getColor(itemView.context, if (isSelected) R.color.colorAccent else R.color.colorPrimary)
            itemView.tvItem.setTextColor(textColor)
            itemView.ivItem.setColorFilter(textColor)
        }
    }
}
