/*
 * Binds each SpendType to a row that shows its name and an asset icon. It registers the delete
 * icon as a child-click target, so the screen that owns this adapter handles removal.
 */
package com.thl.mywallet.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.thl.mywallet.R
import com.thl.mywallet.framework.Constant
import com.thl.mywallet.model.entity.SpendType
import com.thl.mywallet.util.AssetsUtil

class SpendTypeDataAdapter(layoutId: Int, data: MutableList<SpendType>?) :
    BaseQuickAdapter<SpendType, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: SpendType?) {
        helper?.setText(R.id.item_tv_data_name, item?.spendTypeName)

        val iconPath = item?.spendTypeIcon
        val bitmap = AssetsUtil.getImageForAssetsFile(mContext, Constant.IMG + iconPath)
        helper?.setImageBitmap(R.id.item_iv_data_icon, bitmap)

        // The library delivers taps on this view to the adapter's item-child click listener, not
        // to the row's item click.
        helper?.addOnClickListener(R.id.item_iv_delete_data)
    }
}
