package com.welrovan.theme

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

class PagerContainer : FrameLayout, ViewPager.OnPageChangeListener {
    var viewPager: ViewPager? = null
        private set
    var leftP: View? = null
    var rightP: View? = null
    private val mCenter = Point()
    private val mInitialTouch = Point()
    private var mNeedsRedraw = false

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        clipChildren = false
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        try {
            viewPager = getChildAt(0) as ViewPager
            viewPager?.addOnPageChangeListener(this)
            leftP = getChildAt(1)
            rightP = getChildAt(2)
        } catch (e: Exception) {
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        mCenter.x = w / 2
        mCenter.y = h / 2
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Offset the event to be in the center.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mInitialTouch.x = ev.x.toInt()
            mInitialTouch.y = ev.y.toInt()
            leftP?.alpha = 0f
            rightP?.alpha = 0f
            ev.offsetLocation(
                    (mCenter.x - mInitialTouch.x).toFloat(),
                    (mCenter.y - mInitialTouch.y).toFloat()
            )
        } else {
            ev.offsetLocation(
                    (mCenter.x - mInitialTouch.x).toFloat(),
                    (mCenter.y - mInitialTouch.y).toFloat()
            )
        }
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL || ev.action == MotionEvent.ACTION_OUTSIDE) {
            leftP?.alpha = 1f
            rightP?.alpha = 1f
        }
        return viewPager!!.dispatchTouchEvent(ev)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // redraw only while the pager is moving
        if (mNeedsRedraw) invalidate()
    }

    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {
        mNeedsRedraw = state != ViewPager.SCROLL_STATE_IDLE
        val alpha = if (state == ViewPager.SCROLL_STATE_DRAGGING) 0f else 1f
        leftP?.alpha = alpha
        rightP?.alpha = alpha
    }
}
