/*
 * Adapter entity reporting view type 2, holding a time string and mutable limit total.
 */
package com.thl.mywallet.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ItemHomeTitle(val time: String, var limitTotal: Double) : MultiItemEntity {
    override fun getItemType(): Int {
        return 2
    }
}
