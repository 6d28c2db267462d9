/*
 * Shows one wallet record passed in through the arguments and lets the user delete it or change
 * its amount and remark. newInstance stores the record as a Parcelable under RECORD_DATA, and
 * initData reads it back to fill the views. The right toolbar icon has two roles, switched by
 * isEdit: it deletes at first, and it confirms once fb_edit has been pressed. Both paths write
 * through DBHelper and then pop the fragment. Amounts are shown without a sign and stored signed
 * by wallet type.
 */
package com.thl.mywallet.ui.frag

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.thl.mywallet.R
import com.thl.mywallet.base.BaseFragment
import com.thl.mywallet.framework.Constant
import com.thl.mywallet.model.db.DBHelper
import com.thl.mywallet.model.entity.WalletRecord
import com.thl.mywallet.util.AssetsUtil
import com.thl.mywallet.util.DateUtil
import com.thl.mywallet.util.SoftKeyboardUtils
import com.thl.mywallet.util.ToastUtil
import com.thl.mywallet.util.decimal
import kotlinx.android.synthetic.main.frag_reocrd_detail.*

/**
 * Description：账单详情
 */
class RecordDetailFragment : BaseFragment() {

    // This is null when no record was passed. The views then stay unfilled, and the toolbar
    // actions pop without touching the database.
    private var recordData: WalletRecord? = null
    // Only fb_edit sets this, and it is never cleared because confirming leaves the screen.
    private var isEdit: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.frag_reocrd_detail
    }

    override fun initEventAndData(view: View?) {
        initTitle()
        initData()
        initListener()
    }

    /**
     * 初始化标题
     */
    private fun initTitle() {
        iv_toolbar_right.visibility = View.VISIBLE
        iv_toolbar_right.setImageResource(R.drawable.ic_delete)
    }


    /**
     * 初始化数据
     */
    private fun initData() {
        recordData = arguments?.getParcelable(Constant.RECORD_DATA)
        recordData?.let {
            tv_toolbar_title.text = it.typeName
            val iconImg = AssetsUtil.getImageForAssetsFile(mContext, Constant.IMG + it.iconName)
            iv_recode_icon.setImageBitmap(iconImg)
            tv_wallet_type.text = if (it.walletType == Constant.EXPENSES) getString(R.string.tx_expenses) else getString(R.string.tx_income)
            // The sign is hidden for display, so a stored -30.0 shows as "30.0".
            et_recode_limit.setText(Math.abs(it.limit).toString())
            tv_recode_type.text = it.typeName
            et_recode_remark.setText(it.mark)
            tv_recode_time.text = DateUtil.getYmdhm(it.addTime)
        }
    }

    /**
     * 初始化监听事件
     */
    private fun initListener() {
        iv_toolbar_left.setOnClickListener {
            SoftKeyboardUtils.hideSystemSoftKeyboard(_mActivity)//隐藏键盘
            pop()
        }
        iv_toolbar_right.setOnClickListener {
            if (isEdit) {
                SoftKeyboardUtils.hideSystemSoftKeyboard(_mActivity)//隐藏键盘
                val limit = et_recode_limit.text.toString()
                val remark = et_recode_remark.text.toString()
                // "", "abc" and "0" are rejected, and the user stays on the screen because the
                // handler returns before pop.
                if (limit.isEmpty() || limit.toDoubleOrNull() == null || limit.toDouble() == 0.0) {
                    ToastUtil.showCustomBottom(mContext, getString(R.string.hint_record_limit))
                    return@setOnClickListener
                }
                if (remark.length > 8) {
                    ToastUtil.showCustomBottom(mContext, getString(R.string.hint_record_remark))
                    return@setOnClickListener
                }
                recordData?.let {
                    var recordLimit: Double = limit.toDouble().decimal(2)
                    if (it.walletType != Constant.INCOME) {
                        // This flips the sign for any type other than income: 12.5 becomes 12.5 -
                        // 25 = -12.5, so expenses are stored as negative amounts.
                        recordLimit -= recordLimit * 2
                    }
                    // copy keeps every other property of the record, so only limit and mark change
                    // in the update.
                    val record = it.copy(limit = recordLimit, mark = remark)
                    DBHelper.getInstance(mContext).updateRecord(record)
                }
            } else {
                recordData?.let {
                    //删除账单
                    DBHelper.getInstance(mContext).deleteRecord(it)
                }
            }
            // Reached after a save or a delete, but not after a failed check.
            pop()
        }
        fb_edit.setOnClickListener {
            //可输入限额
            et_recode_limit.isFocusable = true
            et_recode_limit.isFocusableInTouchMode = true
            et_recode_limit.requestFocus()
            // Puts the cursor after the existing text.
            et_recode_limit.setSelection(et_recode_limit.text.length)
            val inputMethodManager = mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.showSoftInput(et_recode_limit, InputMethodManager.SHOW_IMPLICIT)
            //可输入备注
            et_recode_remark.isFocusable = true
            et_recode_remark.isFocusableInTouchMode = true
            et_recode_remark.setSelection(et_recode_remark.text.length)
            //切换确认图标
            iv_toolbar_right.setImageResource(R.drawable.ic_confirm)
            isEdit = true
        }
    }

    // Hides the keyboard before the default back handling runs.
    override fun onBackPressedSupport(): Boolean {
        SoftKeyboardUtils.hideSystemSoftKeyboard(_mActivity)//隐藏键盘
        return super.onBackPressedSupport()
    }

    companion object {
        /**
         * A null record is allowed and leads to an empty detail screen.
         */
        fun newInstance(record: WalletRecord?): RecordDetailFragment {
            val fragment = RecordDetailFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(Constant.RECORD_DATA, record)
            }
            return fragment
        }
    }
}
