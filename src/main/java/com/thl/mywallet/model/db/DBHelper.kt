/*
 * Singleton facade over the Room database. Writes run fire-and-forget on the RxJava io scheduler,
 * and reads deliver to a callback on the main thread. Only the context from the first getInstance
 * call is used; if that context was null, walletDB stays null, writes silently do nothing and
 * reads return null.
 */
package com.thl.mywallet.model.db

import android.content.Context
import android.util.Log
import com.orhanobut.logger.Logger
import com.thl.mywallet.model.entity.WalletRecord
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DBHelper private constructor(ctx: Context?) {

    private val walletDB: WalletDatabase?

    interface DBCallback<T> {
        fun onSuccess(data: T?)
    }

    init {
        walletDB = WalletDatabase.getInstance(ctx)
    }

    fun insertRecord(record: WalletRecord) {
        val thread = Thread.currentThread()
        Log.e("xxx", thread.name)
        // Completable.fromAction defers the DAO call until subscribe, and subscribeOn(io) moves it
        // off the calling thread, so Room does not reject the write for running on the main
        // thread; the method returns before the row is stored.
        Completable.fromAction {
            walletDB?.walletRecordDao?.addWalletRecord(record)

            val workerThread = Thread.currentThread()
            Log.e("xxx", workerThread.name)
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun updateRecord(record: WalletRecord){
            Completable.fromAction {
                walletDB?.walletRecordDao?.updateWalletRecord(record)
            }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun deleteRecord(record: WalletRecord){
        Completable.fromAction {
            walletDB?.walletRecordDao?.deleteWalletRecord(record)
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * Room's Flowable emits again after each change to the record table, so the callback may run
     * many times, always on the main thread, until the returned Disposable is disposed.
     */
    fun getRecordListByTime(year: Int, month: Int, callback: DBCallback<in List<WalletRecord>>): Disposable?  {
        // Returns null when walletDB is null, so callers must handle a missing Disposable.
        return walletDB?.walletRecordDao?.getWalletRecordByTime(year, month)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ callback.onSuccess(it) }, { Logger.e(it.message ?: "") })
    }



    companion object {
        @Volatile
        private var INSTANCE: DBHelper? = null

        fun getInstance(context: Context?): DBHelper {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: DBHelper(context).also { INSTANCE = it }
            }
        }
    }
}
