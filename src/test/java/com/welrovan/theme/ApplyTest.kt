package com.welrovan.theme

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ApplyTest : HostTest() {
    @Test
    fun handsThemeToInstalledLauncher() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "org.example.launcher" })
        start()
        waitForCatalog()
        view<Button>(R.id.btn_apply).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("org.example.launcher.APPLY_THEME", intent.action)
        assertEquals("org.example.launcher", intent.`package`)
        assertEquals(app.packageName, intent.getStringExtra("package"))
        assertTrue(prefs.getBoolean("theme_applied", false))
        assertTrue(prefs.getLong("time_last", 0) > 0)
        assertTrue(main.isFinishing)
    }

    @Test
    fun asksToInstallMissingLauncher() {
        start()
        waitForCatalog()
        view<Button>(R.id.btn_apply).performClick()
        assertEquals(app.getString(R.string.title_no_launcher), alertTitle())
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("market://details?id=org.example.launcher", shadowOf(main).nextStartedActivity.dataString)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(app.packageName, clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun noLauncherKnownShowsNetworkAlert() {
        online(false)
        start()
        waitUntil { alert() != null }
        val loadAlert = alert()
        view<Button>(R.id.btn_apply).performClick()
        assertNotSame(loadAlert, alert())
        assertEquals(app.getString(R.string.title_no_internet), alertTitle())
    }
}
