package com.welrovan.theme

import android.content.DialogInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RateTest : HostTest() {
    private fun applied(minutesAgo: Int, counter: Int) = prefs.edit().putBoolean("theme_applied", true)
        .putLong("time_last", System.currentTimeMillis() - minutesAgo * 60000L).putInt("counter", counter).commit()

    @Test
    fun promptsAfterCatalogAndCountsRate() {
        applied(6, 0)
        start()
        waitUntil { alert() != null }
        assertEquals(app.getString(R.string.title_rate), alertTitle())
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("market://details?id=${app.packageName}", shadowOf(main).nextStartedActivity.dataString)
        assertEquals(1, prefs.getInt("counter", 0))
    }

    @Test
    fun noPromptWhenAppliedRecentlyOrRatedFiveTimes() {
        for ((minutesAgo, counter) in listOf(4 to 0, 6 to 5)) {
            applied(minutesAgo, counter)
            start()
            waitForCatalog()
            assertNull(alert())
        }
    }
}
