/*
 * Draws a fading scrollbar thumb over a RecyclerView's right edge and lets the user drag it to
 * scroll the list. Scroll callbacks, adapter changes and draws recompute the thumb's size and
 * position from the list's vertical scroll offset and range. A scroll state (hidden, shown,
 * dragging) decides whether the thumb is drawn and when a delayed hide is posted. A separate
 * animation state, driven by one shared alpha animator, handles fading in and out. The constructor
 * registers every listener and close() removes them again.
 */
package app.storage

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import java.io.Closeable
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

class FastScroller constructor(
  private val recyclerView: RecyclerView,
  private val scrollHelper: ScrollHelper,
  private val normalColor: Int,
  private val draggingColor: Int,
) : RecyclerView.ItemDecoration(), RecyclerView.OnItemTouchListener, Closeable {
  /**
   * Thumb is 8dp wide, but touches within 24dp of the right edge count as hitting it, and its
   * height never drops below 48dp.
   */
  private val thumbWidth = dpToPx(8)
  private val touchWidth = dpToPx(24)
  private val minThumbHeight = dpToPx(48)

  interface ScrollHelper {
    fun scrollToPositionWithOffset(position: Int, offset: Int)

    fun getFirstVisiblePosition(): Int

    fun getLastVisiblePosition(): Int
  }

  private enum class ScrollState { IDLE, VISIBLE, DRAGGING }

  // Thumb hidden, fading in, shown, fading out.
  private enum class AnimationState { IDLE, ANIMATING_SHOW, VISIBLE, ANIMATING_HIDE }

  /**
   * Cancelling the animator triggers onAnimationCancel and then onAnimationEnd; the flag skips
   * that end, so the state already set by fadeIn or fadeOut is kept.
   */
  private inner class FadeAnimatorListener : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
      cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
      if (cancelled) {
        cancelled = false
        return
      }
      // A finished fade to 0 hides the thumb completely; a finished fade to 1 leaves it shown.
      if (animator.animatedValue as Float == 0f) {
        animationState = AnimationState.IDLE
        setScrollState(ScrollState.IDLE)
      } else {
        animationState = AnimationState.VISIBLE
        invalidateView()
      }
    }
  }

  private inner class AlphaUpdateListener : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
      alpha = valueAnimator.animatedValue as Float
      invalidateView()
    }
  }

  private var needsUpdate = true
  private var alpha: Float = 1f

  private val animator: ValueAnimator =
    ValueAnimator.ofFloat(0f, 1f)
      .apply {
        addListener(FadeAnimatorListener())
        addUpdateListener(AlphaUpdateListener())
      }

  /**
   * Posted on the RecyclerView by scheduleHide; fades the thumb out over 500 ms.
   */
  private val hideRunnable: Runnable = Runnable { fadeOut(500) }
  private val scrollListener: RecyclerView.OnScrollListener =
    object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        updateThumbPosition()
      }
    }
  private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
    // New data changes the range, so the thumb is recomputed on the next draw.
    override fun onChanged() {
      needsUpdate = true
    }
  }
  private var scrollState = ScrollState.IDLE
  private var animationState = AnimationState.IDLE
  private var thumbTop = 0
  private var thumbHeight = 0
  private var trackLength = 0f
  private var viewWidth = 0
  private var viewHeight = 0
  private var scrollableRange = 0
  private var lastTouchY = 0f

  init {
    recyclerView.addItemDecoration(this)
    recyclerView.addOnItemTouchListener(this)
    recyclerView.addOnScrollListener(scrollListener)
    recyclerView.adapter?.registerAdapterDataObserver(adapterObserver)
  }

  companion object

  private fun cancelHide() {
    recyclerView.removeCallbacks(hideRunnable)
  }

  /**
   * Example: viewHeight 1000, scrollRange 4000 and offset 1500 give a scrollable range of 3000 and
   * a fraction of 0.5. The thumb is 250px high (0.25 of the view, unless 48dp is larger), the
   * track 750px and thumbTop 375.
   */
  private fun updateThumbPosition() {
    needsUpdate = false
    val scrollOffset = recyclerView.computeVerticalScrollOffset()
    val scrollRange = recyclerView.computeVerticalScrollRange()
    scrollableRange = scrollRange - viewHeight
    // Content that fits in the view has no scrollbar.
    if (scrollableRange <= 0) {
      setScrollState(ScrollState.IDLE)
      return
    }
    val scrollFraction = scrollOffset.toFloat() / scrollableRange
    val thumbRatio = viewHeight.toFloat() / scrollRange
    thumbHeight = max((thumbRatio * viewHeight).toInt(), minThumbHeight)
    val trackLen = viewHeight - thumbHeight
    if (trackLen > 0) {
      trackLength = trackLen.toFloat()
      thumbTop = (scrollFraction * trackLength).toInt()
      // A drag in progress stays DRAGGING; otherwise re-entering VISIBLE resets the 1500 ms hide
      // timer on every scroll.
      if (scrollState == ScrollState.IDLE || scrollState == ScrollState.VISIBLE) {
        setScrollState(ScrollState.VISIBLE)
      }
      return
    }
    setScrollState(ScrollState.IDLE)
  }

  private fun dpToPx(value: Int): Int = (value * recyclerView.resources.displayMetrics.density).roundToInt()

  /**
   * Fades from the current alpha, so a fade-in cut short continues smoothly downward. It does
   * nothing when the thumb is already hidden or fading out.
   */
  private fun fadeOut(duration: Int) {
    if (animationState == AnimationState.ANIMATING_SHOW) {
      animator.cancel()
      animationState = AnimationState.VISIBLE
    }
    if (animationState == AnimationState.VISIBLE) {
      animationState = AnimationState.ANIMATING_HIDE
      animator.setFloatValues(alpha, 0f)
      animator.setDuration(duration.toLong())
      animator.start()
    }
  }

  private fun isTouchOnThumb(x: Float, y: Float): Boolean = x >= viewWidth - touchWidth &&
      y >= thumbTop &&
      y < (thumbTop + thumbHeight)

  private fun invalidateView() = recyclerView.invalidate()

  private fun scheduleHide(delay: Int) {
    cancelHide()
    recyclerView.postDelayed(hideRunnable, delay.toLong())
  }

  /**
   * Used for large jumps, by items instead of pixels. Example: items 10 to 19 visible, 110 in
   * total, fraction 0.5 gives 50 items, so position 60 goes to the top.
   */
  private fun scrollToFraction(fraction: Float) {
    val firstVisiblePos = scrollHelper.getFirstVisiblePosition()
    val visibleItems = scrollHelper.getLastVisiblePosition() + 1 - firstVisiblePos
    val totalItems = recyclerView.adapter?.itemCount ?: return
    val scrollByItems = ((totalItems - visibleItems) * fraction).roundToInt()
    scrollHelper.scrollToPositionWithOffset(firstVisiblePos + scrollByItems, 0)
  }

  /**
   * Example: fraction 0.04 with a 3000px range scrolls 120px; fraction 0.5 gives 1500px, more than
   * a 1000px view, so it jumps by items instead.
   */
  private fun scrollByFraction(fraction: Float) {
    val pixelOffset = (fraction * scrollableRange).toInt()
    if (abs(pixelOffset) > viewHeight) {
      scrollToFraction(fraction)
    } else {
      recyclerView.scrollBy(0, pixelOffset)
    }
  }

  private fun setScrollState(state: ScrollState) {
    if (state == ScrollState.IDLE) {
      invalidateView()
    } else {
      fadeIn()
    }
    // Releasing a drag keeps the thumb up for 3000 ms; plain scrolling hides it after 1500 ms.
    // scheduleHide replaces any pending hide.
    if (scrollState == ScrollState.DRAGGING && state != ScrollState.DRAGGING) {
      scheduleHide(3000)
    } else if (state == ScrollState.VISIBLE) {
      scheduleHide(1500)
    }
    scrollState = state
  }

  private fun fadeIn() {
    if (animationState == AnimationState.ANIMATING_HIDE) {
      animator.cancel()
      animationState = AnimationState.IDLE
    }
    if (animationState == AnimationState.IDLE) {
      animationState = AnimationState.ANIMATING_SHOW
      animator.setFloatValues(alpha, 1f)
      animator.setDuration(200L)
      animator.setStartDelay(0L)
      animator.start()
    }
  }

  override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    // A size change only records the new size and hides the thumb for this frame.
    if (viewWidth != recyclerView.width || viewHeight != recyclerView.height) {
      viewWidth = recyclerView.width
      viewHeight = recyclerView.height
      setScrollState(ScrollState.IDLE)
      return
    }
    if (needsUpdate) {
      updateThumbPosition()
    }
    // Draws only while the thumb is both logically shown and not fully faded.
    if (animationState != AnimationState.IDLE && scrollState != ScrollState.IDLE) {
      canvas.save()
      canvas.clipRect(
        viewWidth - thumbWidth,
        thumbTop,
        (viewWidth - thumbWidth) + thumbWidth,
        thumbTop + thumbHeight
      )
      val color = if (scrollState == ScrollState.DRAGGING)
        draggingColor
      else
        normalColor
      // Scale the color's alpha channel by the current fade value.
      canvas.drawColor(
        if (alpha != 1f)
          ((color ushr 24) * alpha).toInt() shl 24 or (0xffffff and color)
        else
          color
      )
      canvas.restore()
    }
  }

  override fun onInterceptTouchEvent(
    recyclerView: RecyclerView,
    event: MotionEvent,
  ): Boolean {
    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        // Claiming the DOWN makes RecyclerView route the rest of the gesture to onTouchEvent
        // instead of scrolling the list itself.
        if (scrollState == ScrollState.VISIBLE && isTouchOnThumb(event.x, event.y)) {
          cancelHide()
          setScrollState(ScrollState.DRAGGING)
          invalidateView()
          lastTouchY = event.y
          return true
        }
        return false
      }

      MotionEvent.ACTION_MOVE ->
        return scrollState == ScrollState.DRAGGING

      MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
        if (scrollState == ScrollState.DRAGGING) {
          // Leaving DRAGGING here schedules the 3000 ms hide.
          setScrollState(ScrollState.VISIBLE)
          invalidateView()
          return true
        }
        return false
      }

      else -> return false
    }
  }

  override fun onTouchEvent(
    recyclerView: RecyclerView,
    event: MotionEvent,
  ) {
    if (scrollState == ScrollState.IDLE) {
      return
    }
    when (event.action) {
      // Routed through the intercept logic so a drag starts and ends the same way in both paths.
      MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        onInterceptTouchEvent(recyclerView, event)
        return
      }

      MotionEvent.ACTION_MOVE -> {
        if (scrollState == ScrollState.DRAGGING && trackLength > 0) {
          fadeIn()
          // Movement since the last event as a share of the track, which scrollByFraction maps
          // onto the scrollable content range.
          val touchFraction = (event.y - lastTouchY) / trackLength
          lastTouchY = event.y
          scrollByFraction(touchFraction)
        }
        return
      }

      else -> return
    }
  }

  override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
  }

  /**
   * Undoes the registrations made by the constructor; the adapter observer is only removed from
   * the adapter attached at that time.
   */
  override fun close() {
    recyclerView.removeItemDecoration(this)
    recyclerView.removeOnItemTouchListener(this)
    recyclerView.removeOnScrollListener(scrollListener)
    recyclerView.adapter?.unregisterAdapterDataObserver(adapterObserver)
  }
}
