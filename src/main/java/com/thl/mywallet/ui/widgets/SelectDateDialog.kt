/*
 * Shows two wheel pickers in a dialog, in time mode or date mode as chosen by type, with each
 * wheel preselected from a default value. Wheel selections are stored as strings. Confirm passes
 * both strings to the listener from setOnConfirmListener and then closes the dialog, while cancel
 * closes it without calling the listener. The init block builds the views, attaches the listeners,
 * and then sizes the window to 90% of the screen width and 30% of its height.
 */
package com.thl.mywallet.ui.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView

import com.thl.mywallet.R
import com.thl.mywallet.ui.widgets.wheel.WheelView

/**
 * 选择日期与时间对话框
 */
class SelectDateDialog(
        private val ctx: Context?,
        private val type: Int,
        private val defaultSelectFirst: Int,
        private val defaultSelectSecond: Int) : Dialog(ctx) {

    /**
     * These stay empty until a wheel reports a selection, and confirm fills in any that are still
     * empty from the defaults.
     */
    private var selectFirst: String = ""
    private var selectSecond: String = ""
    /**
     * Optional; if it is never set, confirm only dismisses the dialog.
     */
    private var mListener: ((String, String) -> Unit)? = null

    init {
        initView()
        initListener()
        initConfig()
    }

    private fun initConfig() {
        setCanceledOnTouchOutside(true)
        ctx?.resources?.displayMetrics?.let {
            window.attributes.width = (it.widthPixels * 0.9).toInt()
            // For example, a 1080×1920 screen gives a window of 972×576.
            window.attributes.height = (it.heightPixels * 0.3).toInt()
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(context, R.layout.dialog_select_time, null)
        setContentView(view)
        // The two modes differ in wheel style and in how the default values map to wheel indexes.
        when (type) {
            TYPE_SELECT_TIME -> {
                findViewById<WheelView>(R.id.wheel_view_first).apply {
                    setWheelStyle(1)
                    setCurrentItem(defaultSelectFirst)
                }
                findViewById<WheelView>(R.id.wheel_view_second).apply {
                    setWheelStyle(2)
                    setCurrentItem(defaultSelectSecond)
                }
            }
            TYPE_SELECT_DATE -> {
                // 年份从2010开始，月份从1开始
                findViewById<WheelView>(R.id.wheel_view_first).apply {
                    setWheelStyle(3)
                    // A default year of 2015 selects index 5.
                    setCurrentItem(defaultSelectFirst - 2010)
                }
                findViewById<WheelView>(R.id.wheel_view_second).apply {
                    setWheelStyle(4)
                    // A default month of 3 selects index 2.
                    setCurrentItem(defaultSelectSecond - 1)
                }
            }
        }
    }

    /**
     * The wheel listeners only update the fields; nothing reaches the caller until confirm.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.btn_cancel).run {
            setOnClickListener {
                dismiss()
            }
        }
        findViewById<TextView>(R.id.btn_confirm).run {
            setOnClickListener {
                // A wheel that was never moved falls back to its default, zero-padded to at least
                // two digits: month 3 becomes "03" and year 2015 stays "2015".
                if (selectFirst.isEmpty()) selectFirst = String.format("%02d", defaultSelectFirst)
                if (selectSecond.isEmpty()) selectSecond = String.format("%02d", defaultSelectSecond)
                mListener?.invoke(selectFirst, selectSecond)
                dismiss()
            }
        }
        findViewById<WheelView>(R.id.wheel_view_first).setOnSelectListener(object : WheelView.SelectListener {
            override fun onSelect(index: Int, text: String?) {
                // Stores the wheel's displayed text rather than its index, and that text is what
                // confirm passes on.
                selectFirst = text!!
            }
        })
        findViewById<WheelView>(R.id.wheel_view_second).setOnSelectListener(object : WheelView.SelectListener {
            override fun onSelect(index: Int, text: String?) {
                selectSecond = text!!
            }
        })
    }

    /**
     * Must be called before the user confirms, and a later call replaces any earlier listener.
     */
    fun setOnConfirmListener(listener: (String, String) -> Unit) {
        mListener = listener
    }

    companion object {
        // 选择时间类型
        const val TYPE_SELECT_TIME = 0
        // 选择日期类型
        const val TYPE_SELECT_DATE = 1
    }
}
