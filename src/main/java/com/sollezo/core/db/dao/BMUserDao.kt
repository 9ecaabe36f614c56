/*
 * Room access to the user table: getUser observes one row, insert overwrites a row with the same
 * id, and clear deletes every row, after which getUser emits null.
 */
package com.sollezo.core.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollezo.core.db.entity.BMUser

@Dao
interface BMUserDao {
    /**
     * Emits null while nobody is signed in.
     */
    @Query("SELECT * FROM bmuser LIMIT 1")
    fun getUser(): LiveData<BMUser?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(user: BMUser)

    @Query("DELETE FROM bmuser")
    suspend fun clear()
}
