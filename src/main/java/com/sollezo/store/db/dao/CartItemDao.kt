/*
 * Writes to the cart table run as suspend calls, while reads return LiveData that Room re-queries
 * after each change to the table.
 */
package com.sollezo.store.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.sollezo.store.db.entity.CartItem

@Dao
interface CartItemDao {
    /**
     * A row with the same variant ID is overwritten, so re-adding a variant replaces its quantity
     * rather than summing it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItem(cartItem: CartItem)

    /**
     * Room matches the row by primary key alone.
     */
    @Delete
    suspend fun delete(cartItem: CartItem)

    @Query("DELETE FROM cartitem")
    suspend fun clear()

    @Query("SELECT * FROM cartitem")
    fun getCartItems() : LiveData<List<CartItem>>

}
