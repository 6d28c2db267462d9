/*
 * Binds one legend row of a chart: a coloured marker, the type name and the share passed through
 * decimal(2) with a percent sign.
 */
package com.thl.mywallet.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.thl.mywallet.R
import com.thl.mywallet.model.entity.ChatInfo
import com.thl.mywallet.util.decimal

class ChatInfoAdapter(layoutId: Int, data: MutableList<ChatInfo>?) : BaseQuickAdapter<ChatInfo, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: ChatInfo?) {
        // A missing drawableId falls back to 0, which removes the marker's background.
        helper?.setBackgroundRes(R.id.iv_info_peg, item?.drawableId?: 0)
        helper?.setText(R.id.tv_type_name, item?.typeName ?: "")
        helper?.setText(R.id.tv_progress, item?.progress?.decimal(2).toString() + "%")
    }
}
