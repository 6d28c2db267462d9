/*
 * Shows the list of income categories and keeps it saved as one JSON string in shared preferences
 * under INCOME_TYPE_DATA. At start the saved JSON is parsed, or the default income JSON asset is
 * used when the saved value is empty, and the list is handed to the adapter. Deleting a row and
 * adding a type from an RxBus event both change mAdapter.data first and then write the whole list
 * back as JSON, so the adapter's list is what gets saved. initView must run first, because the
 * later steps use the lateinit mAdapter.
 */
package com.thl.mywallet.ui.frag

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.thl.mywallet.R
import com.thl.mywallet.base.BaseFragment
import com.thl.mywallet.framework.Constant
import com.thl.mywallet.model.entity.SpendType
import com.thl.mywallet.model.rxbus.Events
import com.thl.mywallet.model.rxbus.RxBus
import com.thl.mywallet.ui.adapter.SpendTypeDataAdapter
import com.thl.mywallet.util.AssetsUtil
import com.thl.mywallet.util.SPHelper
import com.thl.mywallet.util.ToastUtil
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.frag_spend_type_data.*

/**
 * Description：收入类型数据
 */
class IncomeTypeDataFragment : BaseFragment() {
    private lateinit var mAdapter: SpendTypeDataAdapter
    private val mGson = Gson()

    override fun getLayoutId(): Int {
        return R.layout.frag_spend_type_data
    }

    // The order matters: initData, initListener and dealRxBus all use mAdapter, which is only
    // assigned in initView.
    override fun initEventAndData(view: View?) {
        initView()
        initData()
        initListener()
        dealRxBus()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        data_rv.layoutManager = LinearLayoutManager(mContext)
        // The adapter starts with no data; initData fills it.
        mAdapter = SpendTypeDataAdapter(R.layout.item_spend_type_data, null)
        data_rv.adapter = mAdapter
    }

    /**
     * 初始化收入类型数据
     */
    private fun initData() {
        val incomeData = SPHelper.get(mContext, Constant.INCOME_TYPE_DATA, "")
        val typeData = ArrayList<SpendType>()
        // Only an empty value falls back to the defaults. Deleting every item saves "[]", which is
        // not empty, so the defaults are not loaded again.
        if (incomeData.isEmpty()) {
            val json = AssetsUtil.getJsonForAssetsFile(mContext, Constant.JSON_DEFAULT_INCOME)
            val list = mGson.fromJson<List<SpendType>>(json, object : TypeToken<List<SpendType>>() {}.type)
            typeData.addAll(list)
        } else {
            val list = mGson.fromJson<List<SpendType>>(incomeData, object : TypeToken<List<SpendType>>() {}.type)
            typeData.addAll(list)
        }
        mAdapter.setNewData(typeData)
    }

    /**
     * 初始化监听事件
     */
    private fun initListener() {
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.item_iv_delete_data) {
                mAdapter.data.removeAt(position)
                mAdapter.notifyItemRemoved(position)
                // This rebinds the rows after the removed one so their positions are current. With
                // 5 items, removing position 1 leaves 4, and rows 1 to 3 are rebound.
                mAdapter.notifyItemRangeChanged(position, mAdapter.data.size - position)
                // The list is saved again after every single deletion.
                val data = mGson.toJson(mAdapter.data)
                SPHelper.put(mContext, Constant.INCOME_TYPE_DATA, data)
            }
        }
    }

    /**
     * 添加类型后，处理类型数据
     */
    private fun dealRxBus() {
        RxBus.getDefault().toObservable(Events::class.java)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (Constant.ADD_INCOME_TYPE_DATA == it.tag) {
                        // Any event carrying this tag must have a SpendType as its content, or the
                        // cast throws.
                        val spendType = it.content as SpendType
                        for (data in mAdapter.data) {
                            // A type counts as a duplicate only when both its name and its icon
                            // match. The same name with a different icon is added.
                            if (data.spendTypeName == spendType.spendTypeName && data.spendTypeIcon == spendType.spendTypeIcon) {
                                ToastUtil.showCustomBottom(mContext, R.string.hint_add_type_error)
                                return@subscribe
                            }
                        }
                        mAdapter.addData(spendType)
                        val data = mGson.toJson(mAdapter.data)
                        SPHelper.put(mContext, Constant.INCOME_TYPE_DATA, data)
                    }
                }
    }

    companion object {
        fun newInstance(): IncomeTypeDataFragment {
            return IncomeTypeDataFragment()
        }
    }
}
