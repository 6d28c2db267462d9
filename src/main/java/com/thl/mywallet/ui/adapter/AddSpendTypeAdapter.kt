/*
 * Shows spending types as a grid of title rows and icon rows. Each icon row loads its bitmap from
 * assets and highlights itself when selected. Tapping an icon clears the selection flag on every
 * content row, marks the tapped one, redraws the list and reports the choice to the listener set
 * through setOnImgListener.
 */
package com.thl.mywallet.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.thl.mywallet.R
import com.thl.mywallet.framework.Constant
import com.thl.mywallet.model.entity.SpendTypeContent
import com.thl.mywallet.model.entity.SpendTypeTitle
import com.thl.mywallet.util.AssetsUtil

class AddSpendTypeAdapter(data: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Optional callback; without one, taps still change the selection but nobody is told.
     */
    private var mListener: ((SpendTypeContent) -> Unit)? = null

    /**
     * Maps each view type to its layout; items must return one of these two types, or the base
     * adapter finds no layout.
     */
    init {
        addItemType(ITEM_TYPE_TITLE, R.layout.item_level_title)
        addItemType(ITEM_TYPE_CONTENT, R.layout.item_level_content)
    }

    fun setOnImgListener(listener: (SpendTypeContent) -> Unit) {
        mListener = listener
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (helper == null) return
        when (helper.itemViewType) {
            ITEM_TYPE_TITLE -> {
                // A title row whose item is not a SpendTypeTitle shows an empty name instead of
                // failing.
                val title = item as? SpendTypeTitle
                val str = title?.title ?: ""
                helper.setText(R.id.tv_spend_name, str)
            }

            ITEM_TYPE_CONTENT -> {
                (item as? SpendTypeContent)?.let { content ->
                    val textView = helper.getView<TextView>(R.id.tv_spend_name)
                    textView.text = content.typeName
                    // Content rows can hide their name and show only the icon.
                    textView.visibility = if (content.isShowText) View.VISIBLE else View.GONE
                    // The asset path is Constant.IMG followed by the icon file name, so iconName
                    // must match a file under that folder.
                    val path = Constant.IMG + content.iconName
                    val bitmap = AssetsUtil.getImageForAssetsFile(mContext, path)
                    val imageView = helper.getView<ImageView>(R.id.iv_spend_icon)
                    imageView.setImageBitmap(bitmap)
                    // The selection state lives in the data items, not the views, so recycled
                    // views are redrawn correctly on each bind.
                    if (content.isSelect) {
                        imageView.setBackgroundResource(R.drawable.shape_spend_type_item_bg)
                    } else {
                        imageView.setBackgroundResource(R.color.clr_transparent)
                    }
                    imageView.setOnClickListener {
                        // Only one content item can be selected at a time
                        for (temp in mData) {
                            // The cast assumes that any item with the content type is a
                            // SpendTypeContent; another class with that type throws
                            // ClassCastException.
                            if (temp.itemType == ITEM_TYPE_CONTENT) {
                                (temp as SpendTypeContent).isSelect = false
                            }
                        }
                        content.isSelect = true
                        // Rebinding all rows removes the old highlight and draws the new one
                        // before the listener sees the chosen item.
                        notifyDataSetChanged()
                        mListener?.invoke(content)
                    }
                }
            }
        }
    }

    /**
     * Values of itemType that pick the layouts registered in init.
     */
    companion object {
        const val ITEM_TYPE_TITLE = 0
        const val ITEM_TYPE_CONTENT = 1
    }
}
