/*
 * Binds BMStore items into rows that show an image loaded with Glide, a name and a description,
 * and reports taps through onClick. The stores setter replaces the backing list in place and calls
 * notifyDataSetChanged, so each assignment rebinds every row. The getter returns that same backing
 * list typed as read-only. Holders are inner classes so a click reads _stores at the tapped
 * position when it happens, instead of keeping the item from the last bind.
 */
package com.sollezo.store.ui.stores

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.store.R
import com.sollezo.store.models.BMStore
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_sollezo_store.view.*

class BMStoreAdapter(private val onClick: (BMStore) -> Unit): RecyclerView.Adapter<BMStoreAdapter.BMStoreHolder>() {

    // This is the only storage the adapter reads. getItemCount, onBindViewHolder and the click
    // listener all index into it.
    private val _stores = mutableListOf<BMStore>()
    var stores: List<BMStore>
        get() = _stores
        set(value) {
            // Clearing before adding makes an assignment replace the contents rather than append.
            // Assigning an empty list leaves zero rows.
            _stores.clear()
            _stores.addAll(value)
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BMStoreHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_sollezo_store,
            parent,
            false)
        return BMStoreHolder(v)
    }

    override fun getItemCount(): Int {
        return _stores.size
    }

    override fun onBindViewHolder(holder: BMStoreHolder, position: Int) {
        holder.bind(_stores[position])
    }

    inner class BMStoreHolder(v: View) : RecyclerView.ViewHolder(v) {

        init {
            // The listener is attached once per holder here rather than in bind, so recycled
            // holders never stack listeners.
            itemView.setOnClickListener {
                // Position is unavailable while the list is being re-laid out
                if (adapterPosition != RecyclerView.NO_POSITION) onClick(_stores[adapterPosition])
            }
        }

        fun bind(store: BMStore) {
            Glide.with(itemView).load(store.image).into(itemView.ivStore)

            itemView.tvStore.text = store.name

            itemView.tvStoreDescription.text = store.description

        }
    }
}
