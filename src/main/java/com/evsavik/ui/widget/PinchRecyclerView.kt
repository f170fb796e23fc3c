/*
 * Pinch handling sits in dispatchTouchEvent. A second finger coming down records the span, the
 * current scale and the midpoint. Each move then sets the scale relative to those values, clamped
 * to 1 to 4, consumes the event and redraws. Any finger lifted, or a cancel, ends the pinch.
 * dispatchDraw scales the children around the stored midpoint, and isScrollEnabled gives false
 * while a pinch is on.
 */
package com.evsavik.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.hypot

/**
 * The viewer's page list with pinch zoom: two fingers scale the pages (1 to 4 times) around the
 * point between them. Scrolling pauses while they are down.
 */
class PinchRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {
    /** The current zoom; 1 is the page fitted to the width. */
    var adjustedScaleFactor = 1f
        private set
    private var pinching = false
    private var startSpan = 0f
    private var startScale = 1f
    private var focusX = 0f
    private var focusY = 0f

    fun isScrollEnabled(): Boolean = !pinching

    private fun span(e: MotionEvent) = hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1))

    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            // Only the second finger landing starts a pinch; a third one does not restart it.
            MotionEvent.ACTION_POINTER_DOWN -> if (e.pointerCount == 2) {
                pinching = true
                startSpan = span(e)
                startScale = adjustedScaleFactor
                focusX = (e.getX(0) + e.getX(1)) / 2
                focusY = (e.getY(0) + e.getY(1)) / 2
            }
            // Example: a start span of 200 px at scale 1.5 and a span now of 300 give 2.25;
            // spreading to 800 would give 6, clamped to 4. The zero-span check keeps the division
            // defined.
            MotionEvent.ACTION_MOVE -> if (pinching && e.pointerCount >= 2 && startSpan > 0f) {
                adjustedScaleFactor = (startScale * span(e) / startSpan).coerceIn(1f, MAX_SCALE)
                invalidate()
                // Returning here keeps the move from the RecyclerView, so it does not scroll while
                // pinching.
                return true
            }
            // The scale stays where the pinch left it.
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pinching = false
        }
        return super.dispatchTouchEvent(e)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        // Only drawing is scaled, and touch coordinates reach the list unchanged. The focus stays
        // at the last pinch midpoint until the next pinch.
        canvas.scale(adjustedScaleFactor, adjustedScaleFactor, focusX, focusY)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    companion object {
        private const val MAX_SCALE = 4f
    }
}
