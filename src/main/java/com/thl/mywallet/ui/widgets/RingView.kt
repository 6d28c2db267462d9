/*
 * Draws a ring chart in which each RingBean becomes an arc. The arc's angle is proportional to the
 * bean's limitTotal out of the total passed to setRingData, and the arcs run in list order
 * starting at 0 degrees, each in its own color resource. With a zero total or an empty list, the
 * view draws one full ring in a default color instead. All drawing shares a single Paint, whose
 * color is reset before every arc, and the view is forced square from its width.
 */
package com.thl.mywallet.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.thl.mywallet.R

/**
 * 自定义圆环数据显示图
 */
class RingView @JvmOverloads constructor(private val ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(ctx, attrs, defStyleAttr) {

    /**
     * A stroke paint shared by every arc; drawRing and drawDefault overwrite its color before each
     * draw.
     */
    private var mPaint: Paint
    // 无数据时的默认颜色
    private var mDefaultColor: Int = 0

    /**
     * Taken from the dp_24 dimension. It sets both the stroke width and the inset of the arc
     * bounds.
     */
    private var mBorderWidth: Float = 0f

    private val mRingList: MutableList<RingBean> = ArrayList()

    /**
     * The sum that each segment's angle is scaled against. A value of zero selects the default
     * ring.
     */
    private var mAllLimitTotal = 0.0

    init {
        mBorderWidth = ctx.resources.getDimensionPixelSize(R.dimen.dp_24).toFloat()

        mDefaultColor = ContextCompat.getColor(ctx, R.color.clr_696677)
        mPaint = Paint().apply {
            color = mDefaultColor
            style = Paint.Style.STROKE
            strokeWidth = mBorderWidth
            isAntiAlias = true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height copies the width, so the ring stays circular.
        val size = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(size, size)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Insetting by the full stroke width keeps the stroke, which is centred on the arc path,
        // inside the view bounds.
        val rectF = RectF(mBorderWidth, mBorderWidth,
                width - mBorderWidth, width - mBorderWidth)
        // This check keeps drawRing from dividing by a zero total or iterating over an empty list.
        if (mAllLimitTotal != 0.0 && mRingList.isNotEmpty()) {
            drawRing(canvas, rectF)
        } else {
            drawDefault(canvas, rectF)
        }
    }

    /**
     * 绘制默认环形
     */
    private fun drawDefault(canvas: Canvas?, rectF: RectF) {
        mPaint.color = mDefaultColor
        canvas?.drawArc(rectF, 0f, 360f, false, mPaint)
    }

    /**
     * 创建环形显示图
     */
    private fun drawRing(canvas: Canvas?, rectF: RectF) {
        // For example, a total of 200 gives 1.8 degrees per unit, so entries of 50 and 150 sweep
        // 90 and 270 degrees.
        val unitDegree = (360 / mAllLimitTotal).toFloat()
        var startAngle = 0f
        mRingList.indices.forEach { i ->
            val sweepAngle = unitDegree * mRingList[i].limitTotal.toFloat()
            mPaint.color = ContextCompat.getColor(ctx, mRingList[i].bgColor)

            // The last arc always runs from its start angle to 360, whatever its own sweep is, so
            // accumulated float rounding cannot leave a gap. In the example above it starts at 90
            // and sweeps 270.
            if (i == mRingList.lastIndex) {
                canvas?.drawArc(rectF, startAngle, 360 - startAngle, false, mPaint)
            } else {
                canvas?.drawArc(rectF, startAngle, sweepAngle, false, mPaint)
            }

            startAngle += sweepAngle
        }
    }

    /**
     * Copies the entries into the view's own list, so later changes to the caller's list have no
     * effect until the next call. invalidate then triggers a redraw.
     */
    fun setRingData(allLimitTotal: Double, ringList: List<RingBean>) {
        mAllLimitTotal = allLimitTotal
        mRingList.clear()
        mRingList.addAll(ringList)
        invalidate()
    }

    /**
     * 环形显示图数据Bean
     * @param bgColor 背景颜色
     * @param limitTotal 所占总金额数
     */
    data class RingBean(
            val bgColor: Int,
            val limitTotal: Double
    )
}
