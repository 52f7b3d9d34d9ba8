/*
 * Draws one dashed line, across the top edge when orientation is 0 and down the left edge for any
 * other value. The dash color, stroke width, dash spacing and orientation come from the
 * ScheduleDottedDivider XML attributes when inflated with attributes, or from the defaults
 * otherwise. All three constructors route through init, which configures a single shared stroke
 * Paint that onDraw reuses.
 */
package com.melralor.academiccalendar.templates.list.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.melralor.academiccalendar.R

class DottedDivider : View {

    private var orientation = 0

    private val paint: Paint = Paint()

    private val defDashColor = Color.BLACK
    /**
     * Stroke width used when no attributes are given or the dashWidth attribute is absent.
     */
    private val defDashWidth = 2f * 1000
    private val defDashSpace = 10f

    private var dashColor = defDashColor
    private var dashWidth = defDashWidth
    private var dashSpace = defDashSpace


    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    /**
     * Each private setter stores the value, pushes it into the paint and invalidates so the next
     * onDraw uses it.
     */
    private fun setDashColor(ash: Int) {
        dashColor = ash
        paint.color = dashColor
        invalidate()
    }

    private fun setDashWidth(dashWidth: Float) {
        this.dashWidth = dashWidth
        paint.strokeWidth = this.dashWidth
        invalidate()
    }

    private fun setDashSpace(dashSpace: Float) {
        this@DottedDivider.dashSpace = dashSpace
        // Dash and gap share one length, so a dashSpace of 10 draws 10 pixels of line, then 10
        // pixels of gap, repeating.
        paint.pathEffect = DashPathEffect(floatArrayOf(this.dashSpace, this.dashSpace), 0f)
        invalidate()
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        attrs?.let {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.ScheduleDottedDivider, defStyle, 0
            )
            // Keeps 0, horizontal, when the attribute is missing.
            orientation =
                a.getInt(R.styleable.ScheduleDottedDivider_dashOrientation, orientation)
            setDashColor(a.getColor(R.styleable.ScheduleDottedDivider_dashColor, defDashColor))
            setDashWidth(
                a.getDimension(
                    R.styleable.ScheduleDottedDivider_dashWidth,
                    defDashWidth
                )
            )
            setDashSpace(
                a.getDimension(
                    R.styleable.ScheduleDottedDivider_dashSpace,
                    defDashSpace
                )
            )
        }

        paint.style = Paint.Style.STROKE
        // Applied after the attribute block so views built without attributes also get the dash
        // effect and defaults.
        paint.pathEffect = DashPathEffect(floatArrayOf(dashSpace, dashSpace), 0f)
        paint.strokeWidth = dashWidth
        paint.color = dashColor
        paint.isAntiAlias = true
    }

    /**
     * Public entry point for recoloring the divider after inflation.
     */
    fun setDottedDashColor(ash: Int) {
        setDashColor(ash)
        paint.color = dashColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        if (orientation == 0)
            canvas?.drawLine(0f, 0f, width.toFloat(), 0f, paint)
        else
            canvas?.drawLine(0f, 0f, 0f, height.toFloat(), paint)
    }

    /**
     * Takes the sizes offered by the parent whatever the measure mode, so wrap_content still fills
     * the available space.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specWidth = MeasureSpec.getSize(widthMeasureSpec)
        val specHeight = MeasureSpec.getSize(heightMeasureSpec)

        val specHeightMode = MeasureSpec.getMode(heightMeasureSpec)
        val specWidthMode = MeasureSpec.getMode(widthMeasureSpec)


        setMeasuredDimension(specWidth, specHeight)
    }
}
