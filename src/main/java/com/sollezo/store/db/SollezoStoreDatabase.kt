/*
 * Declares the Room database that holds the single cart table and hands out its DAO for all cart
 * reads and writes.
 */
package com.sollezo.store.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.sollezo.store.db.dao.CartItemDao
import com.sollezo.store.db.entity.CartItem

@Database(entities = [CartItem::class], version = 1, exportSchema = false)
abstract class SollezoStoreDatabase : RoomDatabase() {
    abstract fun cartItemDao(): CartItemDao

    companion object{
        /**
         * Database file name for a Room builder.
         */
        const val DATABASE_NAME = "sollezo-store-db"
    }
}
