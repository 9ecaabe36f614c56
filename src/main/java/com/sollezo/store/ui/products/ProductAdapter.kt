/*
 * Lists products in a RecyclerView and passes row taps to the constructor callback. Assigning
 * products copies the list into the adapter's own list and redraws every row. Each holder sets the
 * strikethrough on the old price once, when it is created, and rebinds the image, name and prices
 * for each position.
 */
package com.sollezo.store.ui.products

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.store.R
import com.sollezo.store.models.Product
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_product.view.*

class ProductAdapter(private val onProductClick: ((Product) -> Unit)) :
    RecyclerView.Adapter<ProductAdapter.ProductHolder>() {
    // The adapter owns this copy, so later changes to the caller's list only show after products
    // is assigned again.
    private val _products = mutableListOf<Product>()

    var products: List<Product>
        get() = _products
        set(value) {
            _products.clear()
            _products.addAll(value)
            // This is a full refresh with no diffing, so every visible row is rebound.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
        return ProductHolder(v)
    }

    override fun getItemCount(): Int {
        return _products.size
    }

    override fun onBindViewHolder(holder: ProductHolder, position: Int) {
        holder.bind(_products[position])
    }

    inner class ProductHolder(v: View) : RecyclerView.ViewHolder(v) {
        init {
            itemView.setOnClickListener {
                // The position is NO_POSITION while the row is being removed or a layout is
                // pending. Indexing with it would fail.
                if (adapterPosition != RecyclerView.NO_POSITION) onProductClick(_products[adapterPosition])
            }

            // OR keeps the view's existing paint flags. The flag stays on the reused view, so it
            // only needs setting once.
            itemView.tvOldPrice.paintFlags = itemView.tvOldPrice.paintFlags or
                    Paint.STRIKE_THRU_TEXT_FLAG
        }

        fun bind(product: Product) {
            // Loading into the same ImageView replaces the previous request, so a recycled holder
            // doesn't show a late image from its old item.
            Glide.with(itemView)
                .load(product.image)
                .into(itemView.ivProduct)
            itemView.tvProduct.text = product.name
            itemView.tvPrice.text = "$%.2f".format(product.price)
            // Cleared when absent so a recycled holder doesn't keep the previous item's old price
            itemView.tvOldPrice.text = product.oldPrice?.let { "$%.2f".format(it) } ?: ""
        }
    }
}
