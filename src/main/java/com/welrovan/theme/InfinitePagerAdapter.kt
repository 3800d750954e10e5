package com.welrovan.theme

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

// Wraps an adapter so that its pages repeat without end: position p shows page p % realCount.
class InfinitePagerAdapter(private val adapter: PagerAdapter) : PagerAdapter() {

    val realCount: Int
        get() = adapter.count

    override fun getCount(): Int = if (realCount == 0) 0 else Int.MAX_VALUE

    override fun isViewFromObject(view: View, any: Any): Boolean = adapter.isViewFromObject(view, any)

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
            adapter.instantiateItem(container, position % realCount)

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        adapter.destroyItem(container, position % realCount, `object`)
    }

    override fun startUpdate(container: ViewGroup) = adapter.startUpdate(container)

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) =
            adapter.setPrimaryItem(container, position % realCount, `object`)

    override fun finishUpdate(container: ViewGroup) = adapter.finishUpdate(container)
}
