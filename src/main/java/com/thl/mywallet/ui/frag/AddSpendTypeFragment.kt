/*
 * Screen for creating a custom spending or income category. The wallet type from the arguments
 * chooses the header icon, which group to hide and which event is sent. Category groups are read
 * from a JSON asset and flattened into title rows and icon cells in a five-column grid. Picking an
 * icon stores it in mSelectData and shows it in the header. Confirming checks the name and the
 * selected icon, posts a SpendType on RxBus and pops back.
 */
package com.thl.mywallet.ui.frag

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.thl.mywallet.R
import com.thl.mywallet.base.BaseFragment
import com.thl.mywallet.framework.Constant
import com.thl.mywallet.model.entity.SpendType
import com.thl.mywallet.model.entity.SpendTypeContent
import com.thl.mywallet.model.entity.SpendTypeData
import com.thl.mywallet.model.entity.SpendTypeTitle
import com.thl.mywallet.model.rxbus.Events
import com.thl.mywallet.model.rxbus.RxBus
import com.thl.mywallet.ui.adapter.AddSpendTypeAdapter
import com.thl.mywallet.util.AssetsUtil
import com.thl.mywallet.util.SoftKeyboardUtils
import com.thl.mywallet.util.ToastUtil
import kotlinx.android.synthetic.main.frag_add_spend_type.*

/**
 * 添加消费的分区
 */
class AddSpendTypeFragment : BaseFragment() {

    companion object {
        /**
         * Passes the wallet type through the arguments Bundle, so initData can read it again when
         * the fragment is recreated.
         */
        fun newInstance(walletType: String): AddSpendTypeFragment {
            val args = Bundle()
            args.putString(Constant.WALLET_TYPE, walletType)
            val fragment = AddSpendTypeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var walletType: String = Constant.EXPENSES
    // Stays null until the user taps an icon in the grid; commit refuses to proceed while it is
    // null.
    private var mSelectData: SpendTypeContent? = null
    private val mDataList: MutableList<MultiItemEntity> = mutableListOf()
    private lateinit var mAdapter: AddSpendTypeAdapter

    override fun getLayoutId(): Int = R.layout.frag_add_spend_type

    override fun initEventAndData(view: View?) {
        // The order matters: initView creates the lateinit adapter that initData and initListener
        // then use.
        initTitle()
        initView()
        initData()
        initListener()
    }

    private fun initTitle() {
        tv_toolbar_title.text = getString(R.string.tx_add_category)
        iv_toolbar_right.visibility = View.VISIBLE
        iv_toolbar_right.setImageResource(R.drawable.ic_confirm)
    }

    private fun initView() {
        mAdapter = AddSpendTypeAdapter(null)
        val layoutManager = GridLayoutManager(mContext, 5)
        add_spend_type_rv.layoutManager = layoutManager
        // title rows span the whole grid width
        mAdapter.setSpanSizeLookup { _, position ->
            val itemType = mAdapter.getItemViewType(position)
            when (itemType) {
                AddSpendTypeAdapter.ITEM_TYPE_TITLE -> 5
                else -> 1
            }
        }
        add_spend_type_rv.adapter = mAdapter
    }

    private fun initData() {
        // A missing argument falls back to the expenses type, which also decides which event
        // commit posts.
        walletType = arguments?.getString(Constant.WALLET_TYPE) ?: Constant.EXPENSES
        when (walletType) {
            Constant.EXPENSES -> iv_record_type.setImageResource(R.drawable.ic_expenses)
            Constant.INCOME -> iv_record_type.setImageResource(R.drawable.ic_income)
        }
        val json = AssetsUtil.getJsonForAssetsFile(mContext, Constant.JSON_ADD_TYPE)
        val outerList = Gson().fromJson<MutableList<SpendTypeData>>(json,
                object : TypeToken<MutableList<SpendTypeData>>() {}.type)
        outerList.forEach {
            // return@forEach acts like continue, so for expenses the whole group with typeId 1 is
            // skipped, both its title and its icons.
            if (it.typeId == 1 && walletType == Constant.EXPENSES) {
                return@forEach
            }
            // Each group adds one title row, followed by one SpendTypeContent per entry, marked
            // with the group's typeId and both flags false.
            mDataList.add(SpendTypeTitle(it.typeId, it.typeName))
            it.list.forEach { s ->
                mDataList.add(SpendTypeContent(it.typeId, s.spendTypeIcon, s.spendTypeName, false, false))
            }
        }
        mAdapter.setNewData(mDataList)
    }

    private fun initListener() {
        iv_toolbar_left.setOnClickListener {
            SoftKeyboardUtils.hideSystemSoftKeyboard(_mActivity)
            pop()
        }
        iv_toolbar_right.setOnClickListener {
            SoftKeyboardUtils.hideSystemSoftKeyboard(_mActivity)
            commit()
        }

        // The adapter calls this with the tapped content item; a later tap replaces the earlier
        // choice.
        mAdapter.setOnImgListener{
            mSelectData = it
            val bitmap = AssetsUtil.getImageForAssetsFile(mContext, Constant.IMG + it.iconName)
            iv_record_type.setImageBitmap(bitmap)
        }

    }

    private fun commit() {
        // The name is checked first, so an empty name is reported even when no icon is selected
        // either.
        if (et_record_type.text.toString().isEmpty()) {
            ToastUtil.showCustomBottom(mContext, R.string.hint_spend_type_name)
            return
        }
        if (mSelectData == null) {
            ToastUtil.showCustomBottom(mContext, R.string.hint_select_spend_type)
            return
        }
        // The new SpendType takes the typeId and icon of the selected item, so it belongs to that
        // item's group.
        val spendData = SpendType(mSelectData!!.typeId,
                et_record_type.text.toString(),
                mSelectData!!.iconName)
        // Any wallet type other than expenses posts the income event.
        if (walletType == Constant.EXPENSES) {
            RxBus.getDefault().post(Events(Constant.ADD_EXPENSES_TYPE_DATA, spendData))

        } else {
            RxBus.getDefault().post(Events(Constant.ADD_INCOME_TYPE_DATA, spendData))
        }
        // Leaving only after posting means subscribers already have the new type when the previous
        // screen shows again.
        pop()
    }

    override fun onBackPressedSupport(): Boolean {
        // Hides the keyboard before the default back handling, as the toolbar's back button does.
        SoftKeyboardUtils.hideSystemSoftKeyboard(_mActivity)
        return super.onBackPressedSupport()
    }
}
