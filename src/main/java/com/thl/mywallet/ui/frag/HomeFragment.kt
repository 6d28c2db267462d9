/*
 * Shows one month of wallet records, grouped by day, with income and expense totals, and routes
 * the user to the chart, add-record, detail, category, alarm and about screens. The selected year
 * and month live in mCurrentYear and mCurrentMonth, and setDateText is the single path that both
 * relabels the header and reloads records through initContentData. The database callback rebuilds
 * mHomeData, hands it to HomeAdapter and writes the totals. The back key first closes the drawer
 * or an open dialog before the default handling runs.
 */
package com.thl.mywallet.ui.frag

import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.MenuItem
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.thl.mywallet.R
import com.thl.mywallet.base.BaseFragment
import com.thl.mywallet.framework.Constant
import com.thl.mywallet.model.db.DBHelper
import com.thl.mywallet.model.entity.ItemHomeData
import com.thl.mywallet.model.entity.ItemHomeTitle
import com.thl.mywallet.model.entity.WalletRecord
import com.thl.mywallet.ui.adapter.HomeAdapter
import com.thl.mywallet.ui.widgets.AboutDialog
import com.thl.mywallet.ui.widgets.SelectDateDialog
import com.thl.mywallet.util.decimal
import com.thl.mywallet.util.DateUtil
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.frag_home.*
import java.util.Calendar

class HomeFragment : BaseFragment(), NavigationView.OnNavigationItemSelectedListener {


    /**
     * Closes the drawer first, then the about dialog, then the date dialog. Returning true
     * consumes the press, so only one layer closes per press and super runs only when nothing is
     * open.
     */
    override fun onBackPressedSupport(): Boolean {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
            return true
        }

        mAboutDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                return true
            }
        }

        mSelectDateDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                return true
            }
        }

        return super.onBackPressedSupport()
    }

    override fun getLayoutId(): Int = R.layout.frag_home

    companion object {
        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()

            return fragment
        }
    }

    val mHomeData: MutableList<ItemHomeData> = ArrayList()
    /**
     * Captured once when the fragment is constructed, so it only supplies the initial year and
     * month.
     */
    val mCurrentTimeMillis = System.currentTimeMillis()
    private var mCurrentYear: Int = 0
    private var mCurrentMonth: Int = 0
    private var mIncomeTotal = 0.0
    private var mExpensesTotal = 0.0
    private lateinit var mAdapter: HomeAdapter
    private var mAboutDialog: AboutDialog? = null
    private var mSelectDateDialog: SelectDateDialog? = null
    private var mRecordDisposable: Disposable? = null


    /**
     * Order matters: initView must assign the lateinit mAdapter before initData, because initData
     * reaches initContentData through setDateText, and initContentData uses the adapter.
     */
    override fun initEventAndData(view: View?) {
        initTitle()
        initView()
        initData()
        initListener()
    }


    private fun initTitle() {
        tv_toolbar_title.text = ""
        iv_toolbar_right.visibility = View.VISIBLE
        iv_toolbar_right.setImageResource(R.drawable.ic_chart)
        iv_toolbar_left.setImageResource(R.drawable.ic_user)
    }

    private fun initView() {
        nav_view.itemIconTintList = null
        nav_view.inflateHeaderView(R.layout.nav_header_home)
        rv_home.layoutManager = LinearLayoutManager(mContext)
        mAdapter = HomeAdapter(R.layout.item_home, null)
        mAdapter.setEmptyView(R.layout.layout_empty_view, rv_home)
        rv_home.adapter = mAdapter
    }

    private fun initData() {
        mCurrentYear = DateUtil.getYear(mCurrentTimeMillis)
        mCurrentMonth = DateUtil.getMonth(mCurrentTimeMillis)
        setDateText()
    }

    /**
     * Disposes any pending query first, so a slow result for a previously selected month cannot
     * overwrite the current one.
     */
    private fun initContentData() {
        mRecordDisposable?.dispose()
        mRecordDisposable = DBHelper.getInstance(mContext).getRecordListByTime(mCurrentYear, mCurrentMonth, object : DBHelper.DBCallback<List<WalletRecord>> {
            override fun onSuccess(data: List<WalletRecord>?) {
                mHomeData.clear()
                mIncomeTotal = 0.0
                mExpensesTotal = 0.0
                // With no records, the totals show "---" and the adapter gets null data, so the
                // empty view set in initView appears.
                if (data == null || data.isEmpty()) {
                    tv_expenses_total.text = "---"
                    tv_income_total.text = "---"
                    mAdapter.setNewData(null)
                } else {
                    var week = ""
                    var total = 0.0
                    // Days of the selected month (mCurrentMonth is 1-based)
                    val daysInMonth = Calendar.getInstance().run {
                        clear()
                        set(mCurrentYear, mCurrentMonth - 1, 1)
                        getActualMaximum(Calendar.DAY_OF_MONTH)
                    }
                    for (index in 1..daysInMonth) {
                        // Rescans the whole result once per day, keeping records that match the
                        // selected year, month and that day.
                        val list = data.filter {
                            it.year == mCurrentYear && it.month == mCurrentMonth && it.day == index
                        }

                        if (list.isEmpty()) continue

                        val items = ArrayList<MultiItemEntity>()

                        list.forEach {
                            items.add(WalletRecord(it))
                            // The day total adds limit for every record whatever its walletType.
                            // The week label is taken from the last record of the day.
                            total += it.limit
                            week = it.week
                            if (it.walletType == Constant.INCOME) {
                                mIncomeTotal += it.limit
                            } else {
                                mExpensesTotal += it.limit
                            }
                        }

                        // For example, month 5, day 3 and week "Mon" give "5/3 Mon".
                        val title = String.format("%d/%d %s", mCurrentMonth, index, week)
                        items.add(ItemHomeTitle(title, total.decimal(2)))
                        // The title was appended last, so reversing puts it first, followed by
                        // that day's records in reverse query order.
                        items.reverse()
                        mHomeData.add(ItemHomeData(items))

                        // Reset here because total is declared outside the day loop.
                        total = 0.0
                    }
                    // Days were added from day 1 upward, so reversing lists the latest day first.
                    mHomeData.reverse()
                    mAdapter.setNewData(mHomeData)

                    /**
                     * 设置总额
                     */
                    tv_expenses_total.text = Math.abs(mExpensesTotal).decimal(2).toString()
                    tv_income_total.text = Math.abs(mIncomeTotal).decimal(2).toString()
                }
            }
        })
    }

    private fun setDateText() {
        tv_year.text = mCurrentYear.toString() + getString(R.string.tx_year)
        tv_month.text = mCurrentMonth.toString() + getString(R.string.tx_month)
        initContentData()
    }

    private fun initListener() {
        // 设置侧滑菜单的点击事件
        nav_view.setNavigationItemSelectedListener(this)
        iv_toolbar_left.setOnClickListener {
            if (!drawer_layout.isDrawerOpen(Gravity.START)) {
                drawer_layout.openDrawer(Gravity.START)
            }
        }

        // Passes the selected year and month, so the chart opens on the month shown here.
        iv_toolbar_right.setOnClickListener {
            start(ChartFragment.newInstance(mCurrentYear, mCurrentMonth))
        }

        // 添加账单信息
        fb_add.setOnClickListener {
            start(AddWalletRecordFragment.newInstance())
        }

        ll_date.setOnClickListener {
            showDateDialog()
        }

        mAdapter.setOnContentClickListener {
            start(RecordDetailFragment.newInstance(it))
        }
    }

    override fun onDestroyView() {
        // Stops the pending query so its callback does not write to views that are being
        // destroyed.
        mRecordDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_chart -> {
                val fragment = ChartFragment.newInstance(mCurrentYear, mCurrentMonth)
                start(fragment)
            }

            R.id.nav_categoty -> {
                val to = SpendTypeFragment.newInstance(Constant.EXPENSES)
                start(to)
            }
            R.id.nav_alarm -> {
                start(AlarmFragment.newInstance())
            }
            R.id.nav_about -> {
                showAboutDialog()
            }
        }

        // The drawer closes after any item, and returning true marks the item as handled.
        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }

    private fun showAboutDialog() {
        // Created lazily on first use and reused afterwards, so onBackPressedSupport can check
        // whether it is showing.
        if (mAboutDialog == null) {
            mAboutDialog = AboutDialog(mContext)
        }
        mAboutDialog?.show()
    }

    private fun showDateDialog() {
        if (mSelectDateDialog == null) {
            // Built only once, so its initial year and month are those selected when it is first
            // opened.
            mSelectDateDialog = SelectDateDialog(mContext, SelectDateDialog.TYPE_SELECT_DATE, mCurrentYear, mCurrentMonth)
            mSelectDateDialog!!.setOnConfirmListener { first, second ->
                mCurrentYear = first.toInt()
                mCurrentMonth = second.toInt()
                setDateText()
            }
        }

        mSelectDateDialog?.show()
    }
}
