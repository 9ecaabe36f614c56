/*
 * Shows cart entries in a RecyclerView. setCartItems replaces the backing list and redraws every
 * row. Each holder binds one CartItem's image, name, brand, quantity, option and price, and an
 * optional remove icon passes the tapped item to onDeleteClick.
 */
package com.sollezo.store.ui.cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.store.R
import com.sollezo.store.db.entity.CartItem
import com.bumptech.glide.Glide

/**
 * When showDelete is false the remove icon is hidden; when onDeleteClick is null, taps on the icon
 * do nothing.
 */
class CartItemAdapter(private val showDelete: Boolean = true, private val onDeleteClick: ((CartItem) -> Unit)? = null) :
    RecyclerView.Adapter<CartItemAdapter.CartItemHolder>() {

    /**
     * Only setCartItems changes this list, and it copies the caller's entries in rather than
     * keeping the caller's list.
     */
    private val _cartItems = mutableListOf<CartItem>()

    fun setCartItems(cartItems: List<CartItem>) {
        _cartItems.clear()
        _cartItems.addAll(cartItems)
        // The whole list may change at once, so every row is rebound instead of computing per-item
        // changes.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_cart, parent, false)
        return CartItemHolder(v)
    }

    override fun getItemCount(): Int = _cartItems.size

    override fun onBindViewHolder(holder: CartItemHolder, position: Int) =
        holder.bind(_cartItems[position])

    inner class CartItemHolder(v: View) : RecyclerView.ViewHolder(v) {
        init {
            v.findViewById<ImageView>(R.id.ivRemove).apply {
                // The listener is set once per holder, so it reads adapterPosition at click time
                // to get the item this row currently shows; a tap before the next layout has none.
                setOnClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION) onDeleteClick?.invoke(_cartItems[adapterPosition])
                }
                visibility = if (showDelete) View.VISIBLE else View.GONE
            }
        }

        fun bind(cartItem: CartItem) {
            itemView.apply {
                // Glide ties the request to this view, so a recycled row's earlier load is
                // replaced by the new one.
                Glide.with(this).load(cartItem.productImage)
                    .into(findViewById(R.id.ivProduct))
                findViewById<TextView>(R.id.tvProduct).text = cartItem.productName
                findViewById<TextView>(R.id.tvBrand).text =
                    String.format("Marca: %s", cartItem.productBrand)
                findViewById<TextView>(R.id.tvQuantity).text =
                    String.format("%dx", cartItem.quantity)
                findViewById<TextView>(R.id.tvOptions).text = cartItem.productVariantOption
                findViewById<TextView>(R.id.tvPrice).text =
                    String.format("$%.2f", cartItem.productPrice)
            }
        }
    }
}
