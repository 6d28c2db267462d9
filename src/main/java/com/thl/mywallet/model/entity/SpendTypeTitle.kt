/*
 * Adapter entity reporting view type 0, pairing a type id with a title.
 */
package com.thl.mywallet.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SpendTypeTitle(val typeId:Int,val title: String) : MultiItemEntity {
    override fun getItemType(): Int {
        return 0
    }

}
