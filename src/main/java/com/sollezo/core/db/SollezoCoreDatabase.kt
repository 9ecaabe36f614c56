/*
 * A Room database holding only the BMUser table, opened by core's Koin module under DATABASE_NAME;
 * because that module uses fallbackToDestructiveMigration, a version change rebuilds it empty.
 */
package com.sollezo.core.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.sollezo.core.db.dao.BMUserDao
import com.sollezo.core.db.entity.BMUser

@Database(entities = [BMUser::class], version = 1, exportSchema = false)
abstract class SollezoCoreDatabase : RoomDatabase() {
    abstract fun userDao(): BMUserDao

    companion object {
        const val DATABASE_NAME = "sollezo-core-db"
    }
}
