/*
 * Room DAO for WalletRecord: Room generates the insert, update, delete and month query
 * implementations.
 */
package com.thl.mywallet.model.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import com.thl.mywallet.model.entity.WalletRecord
import io.reactivex.Flowable

@Dao
interface WalletRecordDao {

    /**
     * REPLACE means inserting a record whose primary key already exists overwrites that row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addWalletRecord(record: WalletRecord)

    @Update
    fun updateWalletRecord(record: WalletRecord)

    @Delete
    fun deleteWalletRecord(record: WalletRecord)

    /**
     * Matches records by exact year and month values.
     */
    @Query("select * from record where year = :year and month = :month")
    fun getWalletRecordByTime(year: Int, month: Int): Flowable<List<WalletRecord>>
}
