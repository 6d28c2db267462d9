/*
 * Shows one month's wallet records as a ring chart and two lists, and can switch between the
 * income side and the expense side. Setup sets the title, attaches two RecyclerView adapters,
 * reads the year and month that newInstance stored in the arguments, and starts an asynchronous
 * query through DBHelper. The query callback splits the records into income and expense lists with
 * running totals. dealChatData then groups the side chosen by walletType into per-type rows, which
 * feed both adapters and the ring. The switch button only regroups the cached records, while a new
 * date from the dialog runs a fresh query.
 */
package com.thl.mywallet.ui.frag

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.thl.mywallet.R
import com.thl.mywallet.base.BaseFragment
import com.thl.mywallet.framework.Constant
import com.thl.mywallet.model.db.DBHelper
import com.thl.mywallet.model.entity.ChatInfo
import com.thl.mywallet.model.entity.WalletRecord
import com.thl.mywallet.ui.adapter.ChatDetailsAdapter
import com.thl.mywallet.ui.adapter.ChatInfoAdapter
import com.thl.mywallet.ui.widgets.RingView
import com.thl.mywallet.ui.widgets.SelectDateDialog
import com.thl.mywallet.util.decimal
import io.reactivex.disposables.Disposable

/**
 * 介绍：表格视图
 */
class ChartFragment : BaseFragment() {
    /**
     * Stays 0 until initData reads the arguments, and a month of 0 leaves the toolbar title blank.
     */
    private var mCurrentYear = 0
    private var mCurrentMonth = 0
    private var mSelectDateDialog: SelectDateDialog? = null
    private val mIncomeRecordList = mutableListOf<WalletRecord>()
    private val mExpensesRecordList = mutableListOf<WalletRecord>()
    /**
     * Starts on the expense side; updateView flips it between the two constants.
     */
    private var walletType = Constant.EXPENSES
    /**
     * Signed sum of limit for each side; every display of it goes through Math.abs.
     */
    private var mIncomeAllLimit: Double = 0.0
    private var mExpensesAllLimit: Double = 0.0
    /**
     * The same list instance is handed to both adapters, so clearing it here also clears what both
     * adapters hold.
     */
    private val mChatList = mutableListOf<ChatInfo>()
    private lateinit var mInfoAdapter: ChatInfoAdapter
    private lateinit var mDetailsAdapter: ChatDetailsAdapter
    private val mRingList = mutableListOf<RingView.RingBean>()
    /**
     * Kept so that a pending query can be disposed before a new one starts or when the view is
     * torn down.
     */
    private var mRecordDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_chart
    }

    override fun initEventAndData(view: View?) {
        // mCurrentMonth is still 0 here, so this blanks the title; initData sets it again once the
        // arguments are read.
        initTitle(mCurrentMonth)
        initView()
        initData()
        initListener()
    }

    /**
     * Month 0 gives an empty title with no icon. Otherwise the title is the number plus the month
     * suffix, with a triangle on the right. setBounds is required because setCompoundDrawables
     * draws with the drawable's existing bounds.
     */
    private fun initTitle(month: Int) {
        if (month == 0) {
            val tv = view.findViewById<TextView>(R.id.tv_toolbar_title)
            tv.text = ""
        } else {
            val drawable = ContextCompat.getDrawable(_mActivity, R.drawable.ic_triangle)
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val tv = view.findViewById<TextView>(R.id.tv_toolbar_title)
            tv.text = month.toString() + getString(R.string.tx_month)
            tv.setCompoundDrawables(null, null, drawable, null)
        }
    }

    private fun initView() {
        // Both adapters start empty and are filled only by dealChatData or cleared by the
        // empty-result branch.
        mInfoAdapter = ChatInfoAdapter(R.layout.item_chat_info, null)
        mDetailsAdapter = ChatDetailsAdapter(R.layout.item_chat_details, null)
        view.findViewById<RecyclerView>(R.id.rv_chat_info).layoutManager = LinearLayoutManager(mContext)
        view.findViewById<RecyclerView>(R.id.rv_chat_info).adapter = mInfoAdapter
        view.findViewById<RecyclerView>(R.id.rv_chat_details).layoutManager = LinearLayoutManager(mContext)
        view.findViewById<RecyclerView>(R.id.rv_chat_details).adapter = mDetailsAdapter
    }

    private fun initData() {
        // A missing bundle falls back to 0 through the elvis operator, and Bundle.getInt also
        // returns 0 for a missing key.
        mCurrentYear = arguments?.getInt(Constant.YEAR) ?: 0
        mCurrentMonth = arguments?.getInt(Constant.MONTH) ?: 0
        initTitle(mCurrentMonth)
        getRecordData()
    }

    /**
     * 获取钱包数据
     */
    private fun getRecordData() {
        // Disposing the previous query stops a slower, older result from overwriting the one just
        // requested.
        mRecordDisposable?.dispose()
        mRecordDisposable = DBHelper.getInstance(mContext).getRecordListByTime(mCurrentYear, mCurrentMonth, object : DBHelper.DBCallback<List<WalletRecord>> {
            override fun onSuccess(data: List<WalletRecord>?) {
                // A null or empty result takes the else branch, which zeroes the totals and clears
                // the ring, the lists and the total text.
                if (null != data && !data.isEmpty()) {
                    mIncomeRecordList.clear()
                    mExpensesRecordList.clear()
                    mIncomeAllLimit = 0.0
                    mExpensesAllLimit = 0.0
                    for (i in data) {
                        // Any record whose walletType is not INCOME is counted as an expense.
                        if (i.walletType == Constant.INCOME) {
                            mIncomeRecordList.add(i)
                            mIncomeAllLimit += i.limit
                        } else {
                            mExpensesRecordList.add(i)
                            mExpensesAllLimit += i.limit
                        }
                    }
                    dealChatData()
                } else {
                    mIncomeRecordList.clear()
                    mExpensesRecordList.clear()
                    mIncomeAllLimit = 0.0
                    mExpensesAllLimit = 0.0
                    mRingList.clear()
                    mInfoAdapter.setNewData(null)
                    mDetailsAdapter.setNewData(null)
                    view.findViewById<RingView>(R.id.ring_view).setRingData(0.0, mRingList)
                    view.findViewById<TextView>(R.id.tv_limit_total).text = "0"
                }
            }
        })
    }

    /**
     * 更新视图
     */
    private fun updateView() {
        if (walletType == Constant.EXPENSES) {
            walletType = Constant.INCOME
            view.findViewById<TextView>(R.id.tv_wallet_type).text = getString(R.string.tx_income)
            view.findViewById<TextView>(R.id.tv_limit_details).text = getString(R.string.tx_income_details)
        } else {
            walletType = Constant.EXPENSES
            view.findViewById<TextView>(R.id.tv_wallet_type).text = getString(R.string.tx_expenses)
            view.findViewById<TextView>(R.id.tv_limit_details).text = getString(R.string.tx_expenses_details)
        }
    }

    /**
     * 处理图表数据
     */
    private fun dealChatData() {
        val recordBean = if (walletType == Constant.INCOME) mIncomeRecordList else mExpensesRecordList
        val allLimit = if (walletType == Constant.INCOME) mIncomeAllLimit else mExpensesAllLimit
        mChatList.clear()
        mRingList.clear()
        var bg = 0
        var color = 0
        var title = ""
        var icon = ""
        // Only type ids 1 to 5 are grouped, so records with any other typeId never show up in the
        // rows or the ring.
        for (i in 1..5) {
            // type 1 is income and is not shown among expenses
            if (walletType == Constant.EXPENSES && i == 1) continue
            val recordList = recordBean.filter { it.typeId == i }
            if (!recordList.isEmpty()) {
                var limit = 0.0
                for (item in recordList) {
                    limit += item.limit
                    // The row icon ends up as the iconName of the last record in the group, and a
                    // null name falls back to the default file.
                    icon = item.iconName ?: "food_drinks.png"
                }
                // bg, color and title live outside the loop, but every i that reaches here is 1 to
                // 5, so one branch always assigns them.
                when (i) {
                    1 -> {
                        bg = R.drawable.shape_bg_5069fd
                        color = R.color.clr_5069FD
                        title = getString(R.string.tx_type_income)
                    }
                    2 -> {
                        bg = R.drawable.shape_bg_4ad5b6
                        color = R.color.clr_4AD5B6
                        title = getString(R.string.tx_type_food)
                    }
                    3 -> {
                        bg = R.drawable.shape_bg_f5a623
                        color = R.color.clr_F5A623
                        title = getString(R.string.tx_type_educate)
                    }
                    4 -> {
                        bg = R.drawable.shape_bg_c65fdc
                        color = R.color.clr_C65FDC
                        title = getString(R.string.tx_type_traffic)
                    }
                    5 -> {
                        bg = R.drawable.shape_bg_b8e986
                        color = R.color.clr_B8E986
                        title = getString(R.string.tx_type_life)
                    }
                }
                // Worked example: a limit of 30 against an allLimit of 120 gives 3000 / 120 =
                // 25.0. This line runs only for a non-empty group.
                val percent = (limit.times(100) / allLimit).decimal(2)
                // The sign is dropped for both the row and the ring slice, matching the absolute
                // total passed to the ring.
                val decimalLimit = Math.abs(limit.decimal(2))
                mChatList.add(ChatInfo(bg, title, icon, percent, decimalLimit))
                mRingList.add(RingView.RingBean(color, decimalLimit))
            }
        }
        // The total text and the ring's total use the same rounded absolute value.
        view.findViewById<TextView>(R.id.tv_limit_total).text = Math.abs(allLimit).decimal(2).toString()
        view.findViewById<RingView>(R.id.ring_view).setRingData(Math.abs(allLimit).decimal(2), mRingList)
        mInfoAdapter.setNewData(mChatList)
        mDetailsAdapter.setNewData(mChatList)
    }

    private fun initListener() {
        view.findViewById<ImageView>(R.id.iv_toolbar_left).setOnClickListener {
            pop()
        }
        view.findViewById<TextView>(R.id.tv_toolbar_title).setOnClickListener {
            showDialog()
        }
        view.findViewById<ImageView>(R.id.iv_switch).setOnClickListener {
            // The order matters: updateView flips walletType first, so dealChatData regroups the
            // cached records for the new side without querying the database again.
            updateView()
            dealChatData()
        }
    }

    override fun onDestroyView() {
        // Disposing before super keeps a late callback from calling findViewById on a view that is
        // being destroyed.
        mRecordDisposable?.dispose()
        super.onDestroyView()
    }

    private fun showDialog() {
        // The dialog is built once, so its starting year and month are the ones current at the
        // first tap.
        if (null == mSelectDateDialog) {
            mSelectDateDialog = SelectDateDialog(mContext, SelectDateDialog.TYPE_SELECT_DATE, mCurrentYear, mCurrentMonth)
            mSelectDateDialog?.setOnConfirmListener { year, month ->
                mCurrentYear = year.toInt()
                // Picking a date updates the title right away and then reloads; the new records
                // replace the old ones only when the callback fires.
                mCurrentMonth = month.toInt()
                initTitle(mCurrentMonth)
                getRecordData()
            }
        }
        mSelectDateDialog?.show()
    }

    companion object {
        /**
         * Builds the fragment with the year and month in its arguments, where initData reads them.
         */
        fun newInstance(year: Int, month: Int): ChartFragment {
            val fragment = ChartFragment()
            val bundle = Bundle()
            bundle.putInt(Constant.YEAR, year)
            bundle.putInt(Constant.MONTH, month)
            fragment.arguments = bundle
            return fragment
        }
    }
}
