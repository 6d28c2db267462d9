/*
 * Draws a list of strings as a five-row wheel, with the selected item centred and up to two
 * neighbours above and below it. setWheelStyle fills the list from one of four fixed ranges and
 * resets the selection to 0, so setCurrentItem must be called after it. A drag is measured from
 * the point where the finger went down, converted to whole rows and clamped into the list. The
 * listener hears only real changes of selection.
 */
package com.thl.mywallet.ui.widgets.wheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.util.Calendar

/**
 * 滚轮选择控件：显示选中项及上下各两项，上下拖动切换选中项
 */
class WheelView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(ctx, attrs, defStyleAttr) {

    interface SelectListener {
        fun onSelect(index: Int, text: String?)
    }

    private val mItems = mutableListOf<String>()
    private var mCurrentIndex = 0
    private var mListener: SelectListener? = null
    /**
     * This is 40dp in pixels, and onMeasure, onDraw and the touch maths all depend on it, so
     * changing it changes how far a drag must travel per item.
     */
    private val mItemHeight = 40 * resources.displayMetrics.density
    private var mDownY = 0f
    private var mDownIndex = 0
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 18 * resources.displayMetrics.scaledDensity
    }

    /**
     * 1 时(00-23)，2 分(00-59)，3 年(2010至今年)，4 月(1-12)
     */
    fun setWheelStyle(style: Int) {
        mItems.clear()
        // A style outside 1..4 leaves the list empty, so nothing is drawn and touches select
        // nothing.
        when (style) {
            1 -> (0..23).mapTo(mItems) { String.format("%02d", it) }
            2 -> (0..59).mapTo(mItems) { String.format("%02d", it) }
            // The year list runs from 2010 up to and including the current year, so index 0 is
            // always 2010.
            3 -> (2010..Calendar.getInstance().get(Calendar.YEAR)).mapTo(mItems) { it.toString() }
            4 -> (1..12).mapTo(mItems) { it.toString() }
        }
        mCurrentIndex = 0
        invalidate()
    }

    fun setCurrentItem(index: Int) {
        // Clamps the index into the list; on an empty list both bounds are 0, so the index becomes
        // 0.
        mCurrentIndex = index.coerceIn(0, Math.max(mItems.size - 1, 0))
        invalidate()
    }

    fun setOnSelectListener(listener: SelectListener) {
        mListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for five rows of height, i.e. 200dp, unless the parent's spec forces another size.
        val height = resolveSize((mItemHeight * 5).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        for (offset in -2..2) {
            // Positions past either end are skipped, so the first and last items show with blank
            // rows beside them.
            val text = mItems.getOrNull(mCurrentIndex + offset) ?: continue
            mPaint.color = if (offset == 0) Color.BLACK else Color.GRAY
            // Since ascent is negative, subtracting half of ascent+descent moves the baseline so
            // the glyphs are centred on the row's middle instead of resting on it.
            canvas.drawText(text, width / 2f, centerY + offset * mItemHeight - (mPaint.ascent() + mPaint.descent()) / 2, mPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownY = event.y
                mDownIndex = mCurrentIndex
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Dragging up by one item height selects the next item.
                val index = (mDownIndex + Math.round((mDownY - event.y) / mItemHeight))
                        .coerceIn(0, Math.max(mItems.size - 1, 0))
                // Worked example: at 2x density a row is 80px, so moving from y=500 to y=340 gives
                // round(160/80)=2 rows forward, and a 119px move (1.49) rounds to 1. The callback
                // fires only when the clamped index changes, so repeated MOVE events at the same
                // row do not repeat it.
                if (index != mCurrentIndex && mItems.isNotEmpty()) {
                    mCurrentIndex = index
                    invalidate()
                    mListener?.onSelect(index, mItems[index])
                }
            }
        }
        // Returning true claims the whole gesture, so MOVE and UP keep arriving after DOWN.
        return true
    }
}
