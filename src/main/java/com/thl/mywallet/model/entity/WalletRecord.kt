/*
 * Describes one spending record stored by Room as a row of the table "record", with an id that
 * Room generates on insert. The same object can be passed between components as a Parcelable and
 * shown in multi-type lists.
 */
package com.thl.mywallet.model.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

import kotlinx.android.parcel.Parcelize

@Parcelize
@Entity(tableName = "record")
data class WalletRecord(
        @PrimaryKey(autoGenerate = true)
        val id: Long,
        /**账号*/
        val walletType: String,
        /**消费类型ID*/
        val typeId: Int? = 1,
        /**消费类型*/
        val typeName: String? = "",
        /**消费类型ICON*/
        val iconName: String? = "",
        /**金额*/
        var limit: Double,
        /**添加时间--年*/
        val year: Int,
        /**添加时间--月*/
        val month: Int,
        /**添加时间--日*/
        val day: Int,
        /**添加时间--周*/
        val week: String,
        /**添加时间--完整时间*/
        val addTime: Long,
        /**备注*/
        var mark: String? = ""
) : Parcelable, MultiItemEntity {
    /**
     * Every record reports item type 3, so a multi-item adapter binds it with whatever layout that
     * adapter registers for 3.
     */
    override fun getItemType() = 3
    /**
     * Copies every field, id included, so the copy still maps to the same row; limit and mark can
     * then be changed on the copy without touching the source.
     */
    constructor(record: WalletRecord):this(record.id, record.walletType, record.typeId, record.typeName, record.iconName,
    record.limit, record.year, record.month, record.day, record.week, record.addTime, record.mark)
}
