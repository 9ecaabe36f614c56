package com.sollezo.core.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The signed-in user; the table holds at most one row.
 */
@Entity
data class BMUser(
    @PrimaryKey
    val id: String,
    val publicKey: String?,
    val email: String?,
    val name: String?
)
