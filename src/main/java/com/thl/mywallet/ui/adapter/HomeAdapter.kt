/*
 * Binds each home-list row to its own nested vertical list of records, passing the click listener
 * down to the inner adapter.
 */
package com.thl.mywallet.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.thl.mywallet.R
import com.thl.mywallet.model.entity.ItemHomeData
import com.thl.mywallet.model.entity.WalletRecord

class HomeAdapter(layoutId: Int, data: MutableList<ItemHomeData>?):
        BaseQuickAdapter<ItemHomeData, BaseViewHolder>(layoutId, data)  {
    
    /**
     * Passed into each inner adapter at bind time, so it must be set before rows are bound; rows
     * bound earlier keep the old value until they are bound again.
     */
    private var mListener: ((WalletRecord) -> Unit)? = null

    fun setOnContentClickListener(listener: (WalletRecord) -> Unit) {
        mListener = listener
    }
    override fun convert(helper: BaseViewHolder?, item: ItemHomeData?) {
        if (helper != null) {
            val rvItemHome = helper.getView<RecyclerView>(R.id.rv_item_home)
            // Each bind creates a new layout manager and a new inner adapter, because a recycled
            // view may still hold another row's records.
            rvItemHome.layoutManager = LinearLayoutManager(mContext)
            rvItemHome.adapter = ItemHomeAdapter(item?.list, mListener)
        }
    }
}
