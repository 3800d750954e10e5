package com.welrovan.theme

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ScreenTest : HostTest() {
    private fun page(pager: ViewPager) = (0 until pager.childCount).map { pager.getChildAt(it) as ImageView }
        .first { it.left == pager.scrollX }

    @Test
    fun screenshotsLoopAndOpenFullScreen() {
        start()
        waitForCatalog()
        val pager = view<InfiniteViewPager>(R.id.pager)
        val full = view<ViewPager>(R.id.pager_full)
        val fullScreen = view<View>(R.id.full_screen)
        assertEquals(3, (pager.adapter as InfinitePagerAdapter).realCount)
        pager.currentItem = 2
        pager.arrowScroll(View.FOCUS_RIGHT)
        assertEquals(0, pager.currentItem)

        pager.currentItem = 1
        waitUntil { page(pager).drawable != null }
        page(pager).performClick()
        idle()
        assertEquals(View.VISIBLE, fullScreen.visibility)
        assertEquals(1, full.currentItem)
        full.setCurrentItem(2, false)
        idle()
        page(full).performClick()
        assertEquals(View.GONE, fullScreen.visibility)
        assertEquals(2, pager.currentItem)

        page(pager).performClick()
        main.onBackPressed()
        assertEquals(View.GONE, fullScreen.visibility)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun headerFadesInOnScrollAndBackGoesBack() {
        start()
        waitForCatalog()
        val list = view<RecyclerView>(R.id.recycler_view)
        val header = view<View>(R.id.lin_header)
        val back = view<ImageButton>(R.id.ib_back)
        fun assertHeader(alpha: Int, elevation: Int, icons: Int) {
            assertEquals(alpha, Color.alpha((header.background as ColorDrawable).color))
            assertEquals(alpha / 255f, view<View>(R.id.tv_header_title).alpha)
            assertEquals(elevation.toFloat(), header.elevation)
            assertEquals(PorterDuffColorFilter(icons, PorterDuff.Mode.SRC_ATOP), back.colorFilter)
            assertEquals(back.colorFilter, view<ImageButton>(R.id.ib_overflow).colorFilter)
        }
        list.scrollBy(0, 300)
        assertHeader(255, app.resources.getDimensionPixelSize(R.dimen.elevation), Color.BLACK)
        list.scrollBy(0, -300)
        assertHeader(0, 0, Color.WHITE)
        back.performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun adAreaHiddenWhenNoAdCame() {
        start()
        idle()
        assertEquals(View.GONE, view<View>(R.id.ad_cover).visibility)
    }
}
