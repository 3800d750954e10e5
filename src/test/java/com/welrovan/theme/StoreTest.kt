package com.welrovan.theme

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

class StoreTest : HostTest() {
    @Test
    fun menuRatesSharesAndOpensPolicy() {
        start()
        view<View>(R.id.ib_overflow).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        fun choose(id: Int): Intent {
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
            return shadowOf(main).nextStartedActivity
        }
        assertEquals("market://details?id=${app.packageName}", choose(R.id.rate).dataString)
        val share = choose(R.id.share)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(app.getString(R.string.share, app.packageName),
            share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        val policy = choose(R.id.policy)
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertEquals("https://privacy-policy.example/", policy.dataString)
    }

    @Test
    fun otherThemeOpensItsStorePageOrWebStore() {
        start()
        waitUntil { titles().isNotEmpty() }
        grid()[0].performClick()
        assertEquals("market://details?id=org.example.theme.night.city", shadowOf(main).nextStartedActivity.dataString)

        val web = "https://play.google.com/store/apps/details?id=org.example.theme.night.city"
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser)
        shadowOf(app).checkActivities(true)
        grid()[0].performClick()
        assertEquals(web, shadowOf(main).nextStartedActivity.dataString)
    }
}
