/*
 * Shows the list of spend types in a RecyclerView, loading it from a JSON string in shared
 * preferences or, when that string is empty, from a default JSON asset. Deleting a row or
 * receiving an add event on RxBus changes the adapter's list and then saves the whole list back
 * under the same preference key. The saved value therefore follows the on-screen list.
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.frag_spend_type_data.*

/**
 * 功能描述：支出类型数据界面
 */
class ExpensesTypeDataFragment : BaseFragment() {

    companion object {
        fun newInstance(): ExpensesTypeDataFragment {
            return ExpensesTypeDataFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_spend_type_data
    }

    private lateinit var mAdapter: SpendTypeDataAdapter
    private val mGson = Gson()

    // The order matters: initData and initListener use the lateinit mAdapter, which only initView
    // assigns.
    override fun initEventAndData(view: View?) {
        initView()
        initData()
        initListener()
        dealRxBus()
    }

    private fun initView() {
        data_rv.layoutManager = LinearLayoutManager(mContext)
        // The adapter starts with no data; its rows come from setNewData in initData.
        mAdapter = SpendTypeDataAdapter(R.layout.item_spend_type_data, null)
        data_rv.adapter = mAdapter
    }

    private fun initData() {
        // The "" default makes a missing key take the asset branch below.
        val json = SPHelper[mContext, Constant.EXPENSES_TYPE_DATA, ""]
        val list = arrayListOf<SpendType>()
        if (json.isEmpty()) {
            val data = AssetsUtil.getJsonForAssetsFile(mContext, Constant.JSON_DEFAULT_EXPENSES)
            // The TypeToken keeps the generic element type, so Gson builds SpendType objects
            // rather than untyped maps.
            val result = mGson.fromJson<List<SpendType>>(data, object : TypeToken<List<SpendType>>() {}.type)
            list.addAll(result)
        } else {
            val result = mGson.fromJson<List<SpendType>>(json, object : TypeToken<List<SpendType>>() {}.type)
            list.addAll(result)
        }
        mAdapter.setNewData(list)
    }

    private fun initListener() {
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                //删除数据
                R.id.item_iv_delete_data -> {
                    mAdapter.data.removeAt(position)
                    mAdapter.notifyItemRemoved(position)
                    // Rebinds the rows after the removed one so their positions shift. For
                    // example, removing index 2 of 5 leaves size 4, so it rebinds 4 - 2 = 2 rows
                    // starting at 2.
                    mAdapter.notifyItemRangeChanged(position, mAdapter.data.size - position)
                    // Serializes the remaining list and overwrites the stored value, so a deletion
                    // survives a restart.
                    val json = mGson.toJson(mAdapter.data)
                    SPHelper.put(mContext, Constant.EXPENSES_TYPE_DATA, json)
                }
            }
        }
    }

    private fun dealRxBus() {
        // The subscription ends when the view is destroyed. Events are delivered on the main
        // thread because the handler changes the adapter.
        RxBus.getDefault().toObservable(Events::class.java)
                .compose(this.bindUntilEvent<Events<*>>(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Events<*>> {
                    override fun accept(t: Events<*>) {
                        when (t.tag) {
                            Constant.ADD_EXPENSES_TYPE_DATA -> {
                                val spendType = t.content as SpendType
                                // An entry matching both name and icon of an existing one only
                                // shows a toast. The return leaves accept before anything is added
                                // or saved.
                                for (item in mAdapter.data) {
                                    if (item.spendTypeName == spendType.spendTypeName && item.spendTypeIcon == spendType.spendTypeIcon) {
                                        ToastUtil.showCustomBottom(mContext, R.string.hint_add_type_error)
                                        return
                                    }
                                }
                                mAdapter.addData(spendType)
                                // Saves the enlarged list under the same key that initData reads.
                                val json = mGson.toJson(mAdapter.data)
                                SPHelper.put(mContext, Constant.EXPENSES_TYPE_DATA, json)
                            }
                        }
                    }
                })
    }
}
