package com.welrovan.theme

import org.junit.Assert.assertEquals
import org.junit.Test

// The start: Main against the catalog replacement; prints what the screen shows.
class StartTest : HostTest() {
    @Test
    fun showsThemeAndOtherThemes() {
        start()
        waitUntil { titles().isNotEmpty() }
        println("${text(R.id.tv_header_title)}: ${text(R.id.tv_app_downloads)} downloads, tags ${tags()}; other themes ${titles()}")
        assertEquals("50000+", text(R.id.tv_app_downloads))
        assertEquals(listOf("Anime", "Dark"), tags())
        assertEquals(listOf("Night City", "Blue Sea"), titles())
    }
}
