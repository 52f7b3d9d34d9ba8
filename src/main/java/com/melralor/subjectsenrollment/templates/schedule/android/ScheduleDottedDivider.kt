/*
 * Draws one dashed horizontal line along the top edge of the view with a single Paint. The Paint's
 * colour, stroke width and dash spacing come from the ScheduleDottedDivider XML attributes or from
 * built-in defaults. Each property setter updates the Paint and calls invalidate, so the next
 * onDraw shows the change. Every constructor runs init, which also sets the stroke style and
 * anti-aliasing.
 */
package com.melralor.subjectsenrollment.templates.schedule.android

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.melralor.subjectsenrollment.R

class ScheduleDottedDivider : View {
    private val paint = Paint()
    private val defDashColor = Color.BLACK
    /**
     * Used as the stroke width when no dashWidth attribute is given.
     */
    private val defDashWidth = 2000f
    private val defDashSpace = 10f
    var dashColor = defDashColor
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }
    var dashWidth = defDashWidth
        set(value) {
            field = value
            paint.strokeWidth = value
            invalidate()
        }

    /**
     * The dash and the gap share one length: with the default 10, the line is 10 px drawn, then 10
     * px empty, and so on.
     */
    private var dashSpace = defDashSpace
        set(value) {
            field = value
            paint.pathEffect =
                DashPathEffect(floatArrayOf(dashSpace, dashSpace), 0f)
            invalidate()
        }

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // Code-only construction passes null attrs, so the defaults from the field initialisers
        // stay in place.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.ScheduleDottedDivider, defStyle, 0
            )

            dashColor = typedArray.getColor(
                R.styleable.ScheduleDottedDivider_dashColor, defDashColor
            )

            dashWidth = typedArray.getDimension(
                R.styleable.ScheduleDottedDivider_dashWidth, defDashWidth
            )

            dashSpace = typedArray.getDimension(
                R.styleable.ScheduleDottedDivider_dashSpace, defDashSpace
            )
        }

        // Repeats what the setters do, so a view built without attrs gets the same fully
        // configured Paint.
        paint.style = Paint.Style.STROKE
        paint.pathEffect = DashPathEffect(floatArrayOf(dashSpace, dashSpace), 0f)
        paint.strokeWidth = dashWidth
        paint.color = dashColor
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        // The stroke is centred on y 0, so only the lower half of its width lies inside the view's
        // bounds.
        canvas?.drawLine(
            0f, 0f, width.toFloat(), 0f, paint
        )
    }


    /**
     * Takes both sizes from the specs whatever their mode, so wrap_content gets the full size
     * offered by the parent rather than a size based on the line.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthSpecHeight = MeasureSpec.getSize(heightMeasureSpec)
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        setMeasuredDimension(widthSpecSize, widthSpecHeight)
    }

}
