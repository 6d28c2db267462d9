/*
 * Screen for choosing the daily bookkeeping reminder time. On setup it reads the saved "HH:mm"
 * string through SPHelper, or uses the current hour and minute if nothing is saved. It then saves
 * that time back and shows it. Tapping the time row opens a SelectDateDialog seeded with the
 * current selection, and confirming saves the new time. The switch only toggles the row's
 * visibility and icon.
 */
package com.thl.mywallet.ui.frag

import android.view.View
import com.thl.mywallet.R
import com.thl.mywallet.base.BaseFragment
import com.thl.mywallet.framework.Constant
import com.thl.mywallet.ui.widgets.SelectDateDialog
import com.thl.mywallet.util.DateUtil
import com.thl.mywallet.util.SPHelper
import kotlinx.android.synthetic.main.frag_alarm.view.*

/**
 * @Desc 记账提醒
 */

class AlarmFragment :BaseFragment() {

    // A new dialog is created on every tap of the time row; only the latest one is kept.
    private var mSelectDateDialog: SelectDateDialog? = null
    private var mSelectHour = 0
    private var mSelectMinute = 0

    companion object {
        fun newInstance(): AlarmFragment {
            return AlarmFragment()
        }
    }

    // Held only in memory, so it starts as true each time the fragment is created.
    private var isOpenAlarm = true

    // initData runs after initTitle and uses requireView to write the time label, so the view must
    // already exist.
    override fun initEventAndData(view: View?) {
        initTitle()
        initData()
        initListener()
    }

    private fun initTitle() {
        requireView().tv_toolbar_title.text = getString(R.string.tx_alarm)

    }
    private fun initData() {
        val alarmTime = SPHelper.get(mContext, Constant.ALARM_TIME, "")
        if (alarmTime.isEmpty()) {
            val time = System.currentTimeMillis()
            mSelectHour = DateUtil.getHour(time)
            mSelectMinute = DateUtil.getMinute(time)
        } else {
            // stored as "HH:mm"
            val s = alarmTime.split(":")
            // toInt throws NumberFormatException if either part is not a number.
            mSelectHour = s[0].toInt()
            mSelectMinute = s[1].toInt()
        }
        setTime()
    }

    private fun setTime() {
        // Zero-pads both parts, e.g. hour 7 and minute 5 give "07:05", the form initData splits.
        var s = String.format("%02d", mSelectHour)
        val minute = String.format("%02d", mSelectMinute)
        s += ":"
        s += minute
        // Saves on every call, including the first load, so the current time is stored even if the
        // user never confirms.
        SPHelper.put(mContext, Constant.ALARM_TIME, s)
        requireView().tv_alarm_time.text = s
    }

    private fun initListener() {
        requireView().iv_toolbar_left.setOnClickListener{
            pop()
        }
        requireView().iv_switch_alarm.setOnClickListener {
            if (isOpenAlarm) {
                isOpenAlarm = false
                // INVISIBLE hides the row but keeps its space in the layout.
                requireView().ll_alarm_time.visibility = View.INVISIBLE
                requireView().iv_switch_alarm.setImageResource(R.drawable.ic_switch_off)
            } else {
                isOpenAlarm = true
                requireView().ll_alarm_time.visibility = View.VISIBLE
                requireView().iv_switch_alarm.setImageResource(R.drawable.ic_switch_on)
            }
        }
        requireView().ll_alarm_time.setOnClickListener {
            mSelectDateDialog = SelectDateDialog(mContext, SelectDateDialog.TYPE_SELECT_TIME, mSelectHour, mSelectMinute)
            // The dialog returns hour and minute as strings, parsed to ints here before saving.
            mSelectDateDialog!!.setOnConfirmListener { hour: String, minute: String ->
                mSelectHour = hour.toInt()
                mSelectMinute = minute.toInt()
                setTime()
            }
            mSelectDateDialog?.show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_alarm
    }

}
