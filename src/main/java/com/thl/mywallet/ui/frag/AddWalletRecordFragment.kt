/*
 * Lets the user key in an amount on an on-screen keypad, pick a category from a grid and save it
 * as an income or expense record. Setup builds two category lists once, from JSON saved in
 * preferences or from a bundled assets JSON file, and shows the expense list first. Each keypad
 * tap goes through operate, which edits sbLimit and copies it into tv_limit. Confirm runs commit,
 * which reads tv_limit back, validates it, stores the record in the database, posts an RxBus event
 * and closes the fragment. switchWalletType flips walletType and swaps which prebuilt list the
 * adapter shows.
 */
package com.thl.mywallet.ui.frag

import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.animation.AnimationUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.thl.mywallet.R
import com.thl.mywallet.base.BaseFragment
import com.thl.mywallet.framework.Constant
import com.thl.mywallet.model.db.DBHelper
import com.thl.mywallet.model.entity.SpendType
import com.thl.mywallet.model.entity.SpendTypeContent
import com.thl.mywallet.model.entity.SpendTypeData
import com.thl.mywallet.model.entity.SpendTypeTitle
import com.thl.mywallet.model.entity.WalletRecord
import com.thl.mywallet.model.rxbus.Events
import com.thl.mywallet.model.rxbus.RxBus
import com.thl.mywallet.ui.adapter.AddSpendTypeAdapter
import com.thl.mywallet.util.AssetsUtil
import com.thl.mywallet.util.DateUtil
import com.thl.mywallet.util.SPHelper
import com.thl.mywallet.util.SoftKeyboardUtils
import com.thl.mywallet.util.ToastUtil
import com.thl.mywallet.util.decimal
import kotlinx.android.synthetic.main.frag_add_record.*

/**
 * <pre>
 *     function： 添加支出、收入FragmentFragment
 * </pre>
 */
class AddWalletRecordFragment : BaseFragment() {


    // Assigned in initView, and both initData and initListener use it, so initEventAndData must
    // call initView first.
    private lateinit var mAdapter: AddSpendTypeAdapter
    // Null until a grid item is tapped; commit refuses to save while it is null.
    private var mSelectData: SpendTypeContent? = null //选中的类型
    private var mGson = Gson()
    // Starts as expenses to match the list initData shows first; switchWalletType toggles it
    // between Constant.INCOME and Constant.EXPENSES.
    private var walletType = Constant.EXPENSES //钱包类型 income 收入、expenses 支出
    // Built once at setup and handed to the adapter again on each switch, so it is never rebuilt.
    private val mIncomeData: MutableList<MultiItemEntity> = mutableListOf() //收入
    private val mExpensesData: MutableList<MultiItemEntity> = mutableListOf() //支出
    // Holds exactly what was typed; tv_limit shows it, or "0" when it is empty.
    private val sbLimit: StringBuilder = StringBuilder()
    // Lazy because getString needs an attached context. Key 1 is the income heading and keys 2 to
    // 5 are expense headings; mapOf keeps insertion order, so sections appear in key order.
    private val titleMap: Map<Int, String> by lazy {
        mapOf(
            1 to getString(R.string.tx_type_income),
            2 to getString(R.string.tx_type_food),
            3 to getString(R.string.tx_type_educate),
            4 to getString(R.string.tx_type_traffic),
            5 to getString(R.string.tx_type_life)
        )
    }

    override fun getLayoutId(): Int = R.layout.frag_add_record

    override fun initEventAndData(view: View?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        mAdapter = AddSpendTypeAdapter(null)
        // Five columns per row; the span lookup below gives title rows all five cells, so each
        // heading sits on its own row and each category takes one cell.
        val manager = GridLayoutManager(mContext, 5)
        rv_record.layoutManager = manager
        mAdapter.setSpanSizeLookup { _, position ->
            when (mAdapter.getItemViewType(position)) {
                AddSpendTypeAdapter.ITEM_TYPE_TITLE -> {
                    5
                }
                else -> 1
            }
        }
        rv_record.adapter = mAdapter

        // The looping cursor animation is stopped in onDestroyView.
        val animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_cursor)
        iv_cursor.startAnimation(animation)
    }

    private fun initData() {
        initIncomeData()
        initExpensesData()
        mAdapter.setNewData(mExpensesData)
    }

    /**
     * 初始化收入数据
     */
    private fun initIncomeData() {
        mIncomeData.clear()
        // An empty result means nothing is saved in preferences, so the bundled assets JSON is
        // used instead.
        val incomeTypeData = SPHelper.get(mContext, Constant.INCOME_TYPE_DATA, "")
        if (incomeTypeData.isEmpty()) {
            val json = AssetsUtil.getJsonForAssetsFile(mContext, Constant.JSON_ADD_TYPE)
            val addType = Gson().fromJson<List<SpendTypeData>>(
                json,
                object : TypeToken<List<SpendTypeData>>() {}.type
            )
            addType.forEach {
                // Only the group with typeId 1 is income; for example groups 1, 2 and 3 in the
                // JSON yield one income section, from group 1.
                if (it.typeId != 1) return@forEach

                mIncomeData.add(SpendTypeTitle(it.typeId, it.typeName))
                for (type in it.list) {
                    mIncomeData.add(
                        SpendTypeContent(
                            it.typeId,
                            type.spendTypeIcon,
                            type.spendTypeName,
                            false,
                            true
                        )
                    )
                }
            }
        } else {
            // Saved data is a flat SpendType list, so it is regrouped under headings by filtering
            // on each titleMap key in order.
            val list = Gson().fromJson<List<SpendType>>(
                incomeTypeData,
                object : TypeToken<List<SpendType>>() {}.type
            )
            for ((typeId, typeName) in titleMap) {
                val filter = list.filter { it.typeId == typeId }
                // Skips a heading that has no matching saved items, so income never shows an empty
                // section.
                if (filter.isEmpty()) continue
                mIncomeData.add(SpendTypeTitle(typeId, typeName))
                for (type in filter) {
                    mIncomeData.add(SpendTypeContent(type.typeId, type.spendTypeIcon, type.spendTypeName, false, true))
                }
            }
        }
    }

    /**
     * 初始化支出数据
     */
    private fun initExpensesData() {
        mExpensesData.clear()
        val expensesTypeData = SPHelper.get(mContext, Constant.EXPENSES_TYPE_DATA, "")
        if (expensesTypeData.isEmpty()) {
            val json = AssetsUtil.getJsonForAssetsFile(mContext, Constant.JSON_ADD_TYPE)
            val addType = mGson.fromJson<List<SpendTypeData>>(
                json,
                object : TypeToken<List<SpendTypeData>>() {}.type
            )
            addType.forEach {
                // Every group except typeId 1 goes into the expense list.
                if (it.typeId == 1) return@forEach

                mExpensesData.add(SpendTypeTitle(it.typeId, it.typeName))
                for (type in it.list) {
                    mExpensesData.add(
                        SpendTypeContent(
                            it.typeId,
                            type.spendTypeIcon,
                            type.spendTypeName,
                            false,
                            true
                        )
                    )
                }
            }
        } else {
            val list = Gson().fromJson<List<SpendType>>(
                expensesTypeData,
                object : TypeToken<List<SpendType>>() {}.type
            )
            for ((typeId, typeName) in titleMap) {
                // Unlike income, the heading is added before filtering, so an expense group with
                // no saved items still shows its title.
                if (typeId == 1) continue
                mExpensesData.add(SpendTypeTitle(typeId, typeName))
                val filter = list.filter { it.typeId == typeId }
                for (type in filter) {
                    mExpensesData.add(SpendTypeContent(type.typeId, type.spendTypeIcon, type.spendTypeName, false, true))
                }
            }
        }
    }

    private fun initListener() {
        iv_back.setOnClickListener {
            SoftKeyboardUtils.hideSystemSoftKeyboard(_mActivity)
            pop()
        }
        tv_expenses.setOnClickListener {
            switchWalletType()
        }
        tv_income.setOnClickListener {
            switchWalletType()
        }
        iv_switch.setOnClickListener {
            switchWalletType()
        }
        // Digit codes equal the digit text, so each digit passes the same string as both action
        // and text to append.
        btn_0.setOnClickListener {
            operate(OPERATE_ZERO, OPERATE_ZERO)
        }
        btn_1.setOnClickListener {
            operate(OPERATE_ONE, OPERATE_ONE)
        }
        btn_2.setOnClickListener {
            operate(OPERATE_TWO, OPERATE_TWO)
        }
        btn_3.setOnClickListener {
            operate(OPERATE_THREE, OPERATE_THREE)
        }
        btn_4.setOnClickListener {
            operate(OPERATE_FOUR, OPERATE_FOUR)
        }
        btn_5.setOnClickListener {
            operate(OPERATE_FIVE, OPERATE_FIVE)
        }
        btn_6.setOnClickListener {
            operate(OPERATE_SIX, OPERATE_SIX)
        }
        btn_7.setOnClickListener {
            operate(OPERATE_SEVEN, OPERATE_SEVEN)
        }
        btn_8.setOnClickListener {
            operate(OPERATE_EIGHT, OPERATE_EIGHT)
        }
        btn_9.setOnClickListener {
            operate(OPERATE_NINE, OPERATE_NINE)
        }
        btn_point.setOnClickListener {
            // The point action's code differs from the character it appends.
            operate(OPERATE_POINT, ".")
        }
        btn_cancel.setOnClickListener {
            operate(OPERATE_CANCEL, "")
        }
        btn_delete.setOnClickListener {
            operate(OPERATE_DELETE, "")
        }
        btn_confirm.setOnClickListener {
            operate(OPERATE_CONFIRM, "")
        }
        // The tapped item becomes the selection, and its icon is loaded from assets under
        // Constant.IMG to replace the header icon.
        mAdapter.setOnImgListener {
            mSelectData = it
            val imgUri = Constant.IMG + it.iconName
            val bitmap = AssetsUtil.getImageForAssetsFile(mContext, imgUri)
            iv_wallet_type.setImageBitmap(bitmap)
        }
    }

    // Picks the action from type and appends value for digit and point keys. The display is
    // refreshed at the end, and early returns skip that only when the buffer is unchanged.
    private fun operate(type: String, value: String) {
        when (type) {
            OPERATE_CONFIRM -> {
                SoftKeyboardUtils.hideSystemSoftKeyboard(_mActivity)
                commit()
            }
            OPERATE_CANCEL -> { //取消
                // Cancel and delete do nothing on an empty buffer, so deleteCharAt never runs on
                // index -1.
                if (sbLimit.isEmpty()) return
                sbLimit.delete(0, sbLimit.length)
            }
            OPERATE_DELETE -> { //删除
                if (sbLimit.isEmpty()) return
                sbLimit.deleteCharAt(sbLimit.lastIndex)
            }
            OPERATE_ZERO -> { //只能添加一个0
                // A zero is ignored only when the buffer is exactly "0": "0" plus "0" stays "0",
                // but "10" plus "0" becomes "100".
                if ((sbLimit.toString() == value)) return
                sbLimit.append(value)
            }
            OPERATE_POINT -> { //小数点只能加入一个
                if (sbLimit.contains('.')) return
                // A leading point gets a zero before it, so typing point and then 5 gives "0.5";
                // once a point is present, later points are ignored.
                sbLimit.append(if (sbLimit.isEmpty()) "0$value" else value)
            }
            OPERATE_ONE, OPERATE_TWO, OPERATE_THREE, OPERATE_FOUR, OPERATE_FIVE,
            OPERATE_SIX, OPERATE_SEVEN, OPERATE_EIGHT, OPERATE_NINE -> {
                sbLimit.append(value)
            }
        }
        // An empty buffer shows "0", which commit reads as 0.0 and rejects.
        tv_limit.text = if (sbLimit.isEmpty()) "0" else sbLimit.toString()
    }

    /**
     * 提交添加记录
     */
    private fun commit() {
        // Parses the displayed text rather than sbLimit; text that cannot be parsed gives null,
        // and both null and zero block saving.
        val limit = tv_limit.text.toString().toDoubleOrNull()
        if ((limit == null) || (limit == 0.0)) {
            ToastUtil.showCustomBottom(mContext, R.string.hint_record_limit)
            return
        }
        val remark = et_remark.text.toString()
        // Remarks longer than eight characters are rejected.
        if (remark.length > 8) {
            ToastUtil.showCustomBottom(mContext, R.string.hint_record_remark)
            return
        }
        if (mSelectData == null) {
            ToastUtil.showCustomBottom(mContext, R.string.hint_record_type)
            return
        }
        // For expenses, limit - limit - limit equals minus limit, so 12.5 is stored as -12.5;
        // income amounts stay positive.
        val mLimit = if (walletType == Constant.EXPENSES) (limit - limit - limit) else limit
        // One timestamp feeds every date field below, so year, month, day and weekday all describe
        // the same instant.
        val time = System.currentTimeMillis()
        val year = DateUtil.getYear(time) //年
        val month = DateUtil.getMonth(time) //月
        val d = DateUtil.getDay(time).toInt() //日
        val week = DateUtil.getWeekString(mContext, time) //星期
        // Type id, name and icon come from the selection, which the null check above guarantees is
        // set.
        val record = WalletRecord(
            0L,
            walletType,
            mSelectData?.typeId,
            mSelectData?.typeName,
            mSelectData?.iconName,
            mLimit.decimal(2),
            year,
            month,
            d,
            week,
            time,
            remark
        )
        // The record is inserted first, then posted to RxBus for listeners, and only then does the
        // fragment close.
        DBHelper.getInstance(mContext).insertRecord(record)
        RxBus.getDefault().post(Events(Constant.ADD_RECORD_SUCCESS, record))
        pop()
    }

    private fun switchWalletType() {
        // Any walletType other than the two constants leaves the screen unchanged.
        when (walletType) {
            Constant.INCOME -> {
                walletType = Constant.EXPENSES
                // The highlight drawable follows the newly active tab, and the other tab goes
                // transparent.
                tv_expenses.setBackgroundResource(R.drawable.shape_select_wallet_type)
                tv_income.setBackgroundResource(R.color.clr_transparent)
                iv_wallet_type.setImageResource(R.drawable.ic_expenses)
                mAdapter.setNewData(mExpensesData)
            }
            Constant.EXPENSES -> {
                walletType = Constant.INCOME
                tv_expenses.setBackgroundResource(R.color.clr_transparent)
                tv_income.setBackgroundResource(R.drawable.shape_select_wallet_type)
                iv_wallet_type.setImageResource(R.drawable.ic_income)
                mAdapter.setNewData(mIncomeData)
            }
        }
    }

    override fun onDestroyView() {
        // The synthetic view reference can be null once the view is gone, so the animation is
        // cleared only if the view still exists.
        if (iv_cursor != null) {
            iv_cursor.clearAnimation()
        }
        super.onDestroyView()
    }

    // Hides the soft keyboard before the default back handling, matching what the back icon does.
    override fun onBackPressedSupport(): Boolean {
        //隐藏输入法
        SoftKeyboardUtils.hideSystemSoftKeyboard(_mActivity)
        return super.onBackPressedSupport()
    }

    // Action codes passed to operate; the digit codes double as the text they append.
    companion object {
        const val OPERATE_ZERO = "0"
        const val OPERATE_ONE = "1"
        const val OPERATE_TWO = "2"
        const val OPERATE_THREE = "3"
        const val OPERATE_FOUR = "4"
        const val OPERATE_FIVE = "5"
        const val OPERATE_SIX = "6"
        const val OPERATE_SEVEN = "7"
        const val OPERATE_EIGHT = "8"
        const val OPERATE_NINE = "9"
        const val OPERATE_POINT = "point"
        const val OPERATE_CANCEL = "cancel"
        const val OPERATE_DELETE = "delete"
        const val OPERATE_CONFIRM = "confirm"

        fun newInstance(): AddWalletRecordFragment {
            return AddWalletRecordFragment()
        }
    }


}
