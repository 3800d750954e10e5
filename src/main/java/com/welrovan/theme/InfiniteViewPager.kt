/*
 * Gives a ViewPager apparent endless paging when its adapter is an InfinitePagerAdapter. Positions
 * are shifted by realCount × 100, so paging starts far from either end. The reported item is
 * reduced modulo realCount; other adapters pass through unchanged.
 */
package com.welrovan.theme

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class InfiniteViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        // Resetting to 0 routes through setCurrentItem below, so the pager starts at the offset
        // position.
        currentItem = 0
    }

    override fun getCurrentItem(): Int {
        if (adapter!!.count == 0) return super.getCurrentItem()
        return if (adapter is InfinitePagerAdapter)
            super.getCurrentItem() % (adapter as InfinitePagerAdapter).realCount
        else
            super.getCurrentItem()
    }

    override fun setCurrentItem(item: Int) {
        setCurrentItem(item, false)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        if (adapter!!.count == 0) {
            super.setCurrentItem(item, smoothScroll)
            return
        }
        // The item is reduced modulo the adapter count and then shifted by offsetAmount; with
        // realCount 3 the shift is 300.
        super.setCurrentItem(item % adapter!!.count + offsetAmount, smoothScroll)
    }

    private val offsetAmount: Int
        get() = if (adapter == null || adapter!!.count == 0)
            0
        else
            if (adapter is InfinitePagerAdapter) (adapter as InfinitePagerAdapter).realCount * 100 else 0
}
