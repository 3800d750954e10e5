package com.welrovan.theme

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import com.welrovan.theme.lonely.girl.Main
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.net.InetAddress
import java.time.Duration

// The host that starts Main under Robolectric, with Loader pointed at the catalog of stubs/61.json
// served by mockwebserver on loopback.
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    val app = RuntimeEnvironment.getApplication()!!
    val catalog = File("stubs/61.json").readText()
    val server = MockWebServer()
    val prefs = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)!!
    lateinit var main: Main

    @Before
    fun serveCatalog() {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(catalog)
        })
        server.start(InetAddress.getLoopbackAddress(), 0)
        Loader.CATALOG = server.url("/61.json").toString()
        Loader.PACKNAME = ""
        Loader.ACTION = ""
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun stopServer() = server.shutdown()

    fun start(): Main {
        main = Robolectric.buildActivity(Main::class.java).setup().get()
        return main
    }

    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val network = connectivity.activeNetworkInfo

    fun online(on: Boolean) = shadowOf(connectivity).setActiveNetworkInfo(if (on) network else null)

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }

    fun waitForCatalog() = waitUntil { text(R.id.tv_app_downloads) == "50000+" }

    fun <T : View> view(id: Int): T = main.findViewById<T>(id)!!

    fun text(id: Int) = view<TextView>(id).text.toString()

    // scrolls the list down to the grid, as the header fills the screen
    fun grid(): List<View> = view<RecyclerView>(R.id.recycler_view).let { list ->
        list.scrollBy(0, 10000)
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_title) != null }
    }

    fun titles() = grid().map { it.findViewById<TextView>(R.id.tv_title)!!.text.toString() }

    fun tags() = view<android.view.ViewGroup>(R.id.flow_tag).let { flow ->
        (0 until flow.childCount).map { (flow.getChildAt(it) as TextView).text.toString() }
    }

    fun alert(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    fun press(button: Int) {
        alert()!!.getButton(button).performClick()
        idle()
    }

    fun alertTitle() = shadowOf(alert()).title.toString()
}
