/*
 * Binds one spending-type row of a chart's detail list: an icon loaded from assets, the type name,
 * the share as text and a progress bar, with the limit shown beside them.
 */
package com.thl.mywallet.ui.adapter

import android.graphics.Bitmap

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.thl.mywallet.R
import com.thl.mywallet.framework.Constant
import com.thl.mywallet.model.entity.ChatInfo
import com.thl.mywallet.util.AssetsUtil
import com.thl.mywallet.util.decimal

class ChatDetailsAdapter(layoutId: Int, data: MutableList<ChatInfo>?) : BaseQuickAdapter<ChatInfo, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: ChatInfo?) {
        val bitmap: Bitmap? = AssetsUtil.getImageForAssetsFile(mContext, Constant.IMG + item?.typeIconName)
        helper?.setImageBitmap(R.id.iv_type_icon, bitmap)
        helper?.setText(R.id.tv_type_name, item?.typeName ?: "")
        // The label shows progress exactly as stored, while the bar gets it through decimal(2) and
        // toInt, or 0 when the item or its progress is null.
        helper?.setText(R.id.tv_details_progress, item?.progress.toString() + "%")
        helper?.setText(R.id.tv_details_limit, item?.limit.toString())
        helper?.setProgress(R.id.progress_bar, item?.progress?.decimal(2)?.toInt() ?: 0)
    }
}
