package com.welrovan.theme

import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.widget.ImageView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class CatalogTest : HostTest() {
    @Test
    fun fetchesCachesAndLeavesInstalledThemesOut() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "org.example.theme.blue.sea" })
        start()
        waitUntil { titles().isNotEmpty() }
        assertEquals(listOf("Night City"), titles())
        assertEquals("org.example.launcher", Loader.PACKNAME)
        assertEquals("org.example.launcher.APPLY_THEME", Loader.ACTION)
        assertEquals(catalog, File(app.filesDir, "list.json").readText())
        val thumb = grid()[0].findViewById<ImageView>(R.id.im_thumb)!!
        waitUntil { thumb.drawable != null }
    }

    @Test
    fun offlineReadsCache() {
        File(app.filesDir, "list.json").writeText(catalog)
        online(false)
        start()
        waitUntil { titles().isNotEmpty() }
        assertEquals(listOf("Night City", "Blue Sea"), titles())
        assertEquals(0, server.requestCount)
    }

    @Test
    fun failedFetchKeepsAndShowsCache() {
        File(app.filesDir, "list.json").writeText(catalog)
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(500).setBody("<html>error</html>")
        })
        start()
        waitUntil { titles().isNotEmpty() }
        assertEquals(catalog, File(app.filesDir, "list.json").readText())
        server.shutdown()
        start()
        waitUntil { titles().isNotEmpty() }
        assertEquals(listOf("Night City", "Blue Sea"), titles())
        assertEquals(catalog, File(app.filesDir, "list.json").readText())
    }

    @Test
    fun noDataShowsAlertWhoseAgainLoads() {
        online(false)
        start()
        waitUntil { alert() != null }
        assertEquals(app.getString(R.string.title_no_internet), alertTitle())
        online(true)
        press(DialogInterface.BUTTON_POSITIVE)
        waitUntil { titles().isNotEmpty() }
        assertEquals(1, server.requestCount)
    }
}
