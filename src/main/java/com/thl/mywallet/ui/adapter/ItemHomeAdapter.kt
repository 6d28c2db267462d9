/*
 * Binds the home list, which mixes two row kinds in one adapter: title rows built from
 * ItemHomeTitle and record rows built from WalletRecord. The init block maps each view type to its
 * layout, and convert picks a branch from the holder's view type before it casts the item. Both
 * branches format amounts the same way: a positive value gets a leading "+", any other value is
 * shown as is, and "0.0" is used when the cast gives null. A tap on a record row hands its
 * WalletRecord to the optional listener passed in by the caller.
 */
package com.thl.mywallet.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.thl.mywallet.R
import com.thl.mywallet.framework.Constant
import com.thl.mywallet.model.entity.ItemHomeTitle
import com.thl.mywallet.model.entity.WalletRecord
import com.thl.mywallet.util.AssetsUtil
import com.thl.mywallet.util.decimal

class ItemHomeAdapter(data: List<MultiItemEntity>?, private val listener: ((WalletRecord) -> Unit)?) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Items whose getItemType returns one of these values are inflated with the matching layout;
     * any other type falls through to the empty else branch.
     */
    init {
        addItemType(HOME_ITEM_TYPE_TITLE, R.layout.item_home_title)
        addItemType(HOME_ITEM_TYPE_CONTENT, R.layout.item_home_content)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        helper?.run {
            when (helper.itemViewType) {
                HOME_ITEM_TYPE_TITLE -> {
                    // A safe cast, so a title-typed item of another class binds "0.0" and a null
                    // time instead of throwing.
                    val data = item as? ItemHomeTitle
                    helper.setText(R.id.tv_time, data?.time)
                    helper.setText(R.id.tv_limit_total, mContext.getString(R.string.tx_limit_total, data?.run {
                        limitTotal.decimal(2).run {
                            // For example 12.5 becomes "+12.5", while -3 and zero take the else
                            // branch and keep their own sign.
                            if (this > 0) {
                                "+$this"
                            } else {
                                toString()
                            }
                        }
                    } ?: "0.0"))
                }
                HOME_ITEM_TYPE_CONTENT -> {
                    val data = item as? WalletRecord
                    // The icon is loaded from assets by appending the record's iconName to the
                    // Constant.IMG prefix.
                    val bitmap = AssetsUtil.getImageForAssetsFile(mContext, Constant.IMG + data?.iconName)
                    helper.setImageBitmap(R.id.iv_record, bitmap)
                    helper.setText(R.id.tv_record_name, data?.typeName)
                    helper.setText(R.id.tv_record_limit, data?.run {
                        limit.decimal(2).run {
                            if (this > 0) {
                                "+$this"
                            } else {
                                toString()
                            }
                        }
                    } ?: "0.0")
                    // The listener is set again on every bind, so a recycled view always reports
                    // the record it currently shows; a null record or null listener makes the tap
                    // do nothing.
                    helper.itemView.setOnClickListener {
                        data?.let { listener?.invoke(it) }
                    }
                }
                else -> {}
            }

        }
    }

    companion object {
        /**
         * These must match the types the entities report, or their rows reach no branch and stay
         * unbound.
         */
        const val HOME_ITEM_TYPE_TITLE = 2
        const val HOME_ITEM_TYPE_CONTENT = 3
    }
}
