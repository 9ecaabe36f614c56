/*
 * Shows store collections in a RecyclerView and reports taps to the callback passed to the
 * constructor. Each row loads the collection image with Glide and shows its name. Callers replace
 * the whole list through collections. Rows are bound from the private backing list, and each
 * holder reads that same list when its row is clicked.
 */
package com.sollezo.store.ui.collections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.store.R
import com.sollezo.store.models.StoreCollection
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class StoreCollectionsAdapter(private val onCollectionClick: (StoreCollection) -> Unit): RecyclerView.Adapter<StoreCollectionsAdapter.CollectionHolder>(){

    /**
     * The setter refills this list in place, so the getter returns this same list object rather
     * than a separate copy.
     */
    private val _collections = mutableListOf<StoreCollection>()
    var collections: List<StoreCollection>
        get() = _collections
        set(value) {
            _collections.clear()
            _collections.addAll(value)
            // Every assignment redraws all rows, because no per-item change is computed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CollectionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_collection, parent, false))

    override fun getItemCount() = _collections.size

    override fun onBindViewHolder(holder: CollectionHolder, position: Int) = holder.bind(_collections[position])


    inner class CollectionHolder(v: View): RecyclerView.ViewHolder(v){

        init {
            itemView.setOnClickListener {
                // The list is read at click time, so the click reports the collection now bound to
                // this row; a tap before the next layout has none.
                if (adapterPosition != RecyclerView.NO_POSITION) onCollectionClick(_collections[adapterPosition])
            }
        }

        fun bind(collection: StoreCollection) {
            // Center-cropping scales the image to fill the ImageView and crops the overflow, so
            // images of any aspect ratio fill the same slot.
            Glide.with(itemView)
                .load(collection.image)
                .apply(RequestOptions().centerCrop())
                .into(itemView.findViewById<ImageView>(R.id.ivCollection))
            itemView.findViewById<TextView>(R.id.tvCollection).text = collection.name
        }

    }

}
