/*
 * Multi-type adapter entity reporting view type 1 for one type's icon and name.
 */
package com.thl.mywallet.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SpendTypeContent(
    val typeId: Int,
    val iconName: String,
    val typeName: String,
    var isSelect: Boolean = false,
    val isShowText: Boolean = false
) : MultiItemEntity {
    override fun getItemType(): Int {
        return 1
    }
}
