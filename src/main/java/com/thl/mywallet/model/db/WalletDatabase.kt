/*
 * Room database for WalletRecord, built lazily as a process-wide singleton with double-checked
 * locking.
 */
package com.thl.mywallet.model.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import com.thl.mywallet.model.db.dao.WalletRecordDao
import com.thl.mywallet.model.entity.WalletRecord

@Database(entities = [WalletRecord::class], version = 1, exportSchema = false)
abstract class WalletDatabase : RoomDatabase() {

    abstract val walletRecordDao: WalletRecordDao

    companion object {
        @Volatile
        private var INSTANCE: WalletDatabase? = null

        fun getInstance(context: Context?): WalletDatabase? {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = buildDatabase(context)
                    }
                }
            }
            return INSTANCE
        }

        private fun buildDatabase(context: Context?): WalletDatabase? {
            // Building from the application context keeps the singleton from holding an activity.
            // A null context yields null and leaves INSTANCE unset, so a later call retries.
            return context?.getApplicationContext()?.let {
                // With no migrations registered, fallbackToDestructiveMigration makes a version
                // bump drop and recreate the tables, losing stored records.
                Room.databaseBuilder(it, WalletDatabase::class.java, "wallet.db")
                        .addMigrations()
                        .fallbackToDestructiveMigration()
                        .build()
            }
        }
    }
}
