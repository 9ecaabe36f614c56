/*
 * One cart row per product variant, since the variant ID is the primary key.
 */
package com.sollezo.store.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * SQLite treats table names case-insensitively, so the DAO's lowercase queries hit this table.
 */
@Entity(tableName = "cartItem")
data class CartItem(
    @PrimaryKey
    var productVariantID : String,
    var productVariantOption : String,
    var productPrice : Float,
    var productBrand : String,
    var productImage : String ,
    var productName : String,
    var quantity : Int
)
