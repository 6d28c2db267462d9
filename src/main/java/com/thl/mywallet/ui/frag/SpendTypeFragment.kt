/*
 * Hosts a two-page pager of category lists, expenses first and income second, under matching tabs,
 * and remembers which kind the user is on in walletType. Each tab selection overwrites walletType,
 * and tapping the add row opens AddSpendTypeFragment for that kind. The back icon pops this
 * fragment. initEventAndData sets everything up in a fixed order, because later steps read state
 * that earlier steps create.
 */
package com.thl.mywallet.ui.frag

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.thl.mywallet.R
import com.thl.mywallet.base.BaseFragment
import com.thl.mywallet.framework.Constant

import me.yokeyword.fragmentation.SupportFragment

/**
 * 支出类型管理Fragment
 */
class SpendTypeFragment : BaseFragment() {

    /**
     * Starts as EXPENSES. initData replaces it from the arguments, and each tab selection replaces
     * it again.
     */
    private var walletType: String = Constant.EXPENSES

    /**
     * Page fragments, with index 0 for expenses and index 1 for income. They are assigned in
     * initData, so the adapter built in initView must come after that call.
     */
    private lateinit var mFragments: Array<SupportFragment>
    /**
     * lazy delays getString until the first read, which happens when the adapter asks for a page
     * title on an attached fragment. The order must match mFragments.
     */
    private val mTabTitle: Array<String> by lazy {
        arrayOf(getString(R.string.tx_expenses), getString(R.string.tx_income))
    }

    companion object {

        private const val INDEX_FIRST = 0
        private const val INDEX_SECOND = 1

        /**
         * Reuses an existing arguments bundle or attaches a new one, then stores walletType under
         * Constant.WALLET_TYPE for initData to read.
         */
        fun newInstance(walletType: String): SpendTypeFragment {
            return SpendTypeFragment().apply {
                val bundle = arguments ?: Bundle().also { arguments = it }
                bundle.putString(Constant.WALLET_TYPE, walletType)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.frag_spend_type

    /**
     * The order matters: initData fills mFragments, which the adapter in initView reads, and
     * initListener uses tab_layout after initView has bound it to the pager.
     */
    override fun initEventAndData(view: View?) {
        initTitle()
        initData()
        initView()
        initListener()
    }

    private fun initTitle() {
        view!!.findViewById<TextView>(R.id.tv_toolbar_title).run {
            text = getString(R.string.tx_category_settings)
        }
    }

    private fun initData() {
        val bundle = arguments
        // A missing bundle or a missing key falls back to EXPENSES.
        walletType = bundle?.getString(Constant.WALLET_TYPE) ?: Constant.EXPENSES
        mFragments = arrayOf(
                ExpensesTypeDataFragment.newInstance(),
                IncomeTypeDataFragment.newInstance()
        )
    }

    private fun initView() {
        with(view!!.findViewById<ViewPager>(R.id.view_pager)) {
            // childFragmentManager keeps the pages as children of this fragment. The page count
            // and titles follow mFragments and mTabTitle, which both have two entries.
            adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return mFragments[position]
                }

                override fun getCount(): Int {
                    return mFragments.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return mTabTitle[position]
                }
            }
        }
        view!!.findViewById<TabLayout>(R.id.tab_layout).run {
            // Creates one tab per adapter page and labels each tab with getPageTitle.
            setupWithViewPager(view!!.findViewById(R.id.view_pager))
        }
    }

    private fun initListener() {
        view!!.findViewById<ImageView>(R.id.iv_toolbar_left).setOnClickListener {
            pop()
        }
        view!!.findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.run {
                    // Position 0 gives EXPENSES and position 1 gives INCOME; any other position
                    // falls back to EXPENSES.
                    walletType = when (position) {
                        INDEX_FIRST -> Constant.EXPENSES
                        INDEX_SECOND -> Constant.INCOME
                        else -> Constant.EXPENSES
                    }
                }
            }
        })
        view!!.findViewById<LinearLayout>(R.id.ll_add_spend_type).setOnClickListener {
            // Passes the type set by the most recent tab selection.
            start(AddSpendTypeFragment.newInstance(walletType))
        }
    }
}
