/*
 * Runs a single screen that shows a two-column grid from ItemAdapter and a full-screen pager of
 * bundled screenshots, and fades in a header as the list scrolls. Each scroll event turns
 * currentScrollY into an alpha from 0 to 255 in useAlpha. That alpha drives the header background,
 * title opacity, elevation and a white-to-black icon tint. apply starts the PACNAME package with
 * ACTION and records "theme_applied" and "time_last" in preferences, or shows an install or retry
 * dialog; showRateAlert clears that flag. The views are null until onCreate runs, and the ?. calls
 * turn earlier use into no-ops.
 */
package com.welrovan.theme

import android.animation.ArgbEvaluator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.welrovan.theme.Loader.Companion.ACTION
import com.welrovan.theme.Loader.Companion.PACKNAME
import com.welrovan.theme.Loader.Companion.launcher
import com.welrovan.theme.Loader.Companion.loader
import com.startapp.sdk.adsbase.StartAppSDK

class AppFactory(val activity: Activity) {

    /**
     * Interpolates the back and overflow icon tint between white and black from the scroll
     * progress.
     */
    private val colorEvaluator: ArgbEvaluator = ArgbEvaluator()
    /**
     * Built in init with this factory passed in; the span lookup, scroll math and retry dialog all
     * query it.
     */
    private val mAdapter: ItemAdapter
    /**
     * This and the view fields below stay null until onCreate looks them up in the layout.
     */
    private var mRecyclerView: RecyclerView? = null
    private var fullView: View? = null
    private var pagerFull: ViewPager? = null
    private var mHeaderLayout: View? = null
    private var mTextHeader: TextView? = null
    private var ibBack: ImageButton? = null
    private var ibOverflow: ImageButton? = null

    /**
     * Last applied header alpha, kept in 0..255; it starts at 0 to match the hidden title, so
     * useAlpha redraws only when the clamped value changes.
     */
    private var mAlpha: Int = 0
    /**
     * Holds "theme_applied", "time_last" and "counter".
     */
    var preferences: SharedPreferences


    init {
        this.preferences = activity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID")
        mAdapter = ItemAdapter(this)
    }

    fun onCreate() {
        // The layout must be set before the lookups below, or every findViewById returns null.
        activity.setContentView(R.layout.activity_main)
        fullView = activity.findViewById(R.id.full_screen)
        pagerFull = activity.findViewById(R.id.pager_full)
        mHeaderLayout = activity.findViewById(R.id.lin_header)
        mRecyclerView = activity.findViewById(R.id.recycler_view)
        mTextHeader = activity.findViewById(R.id.tv_header_title)
        ibBack = activity.findViewById(R.id.ib_back)
        ibOverflow = activity.findViewById(R.id.ib_overflow)
        // Icons start white, which is the tint useAlpha produces at alpha 0.
        ibBack?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        ibOverflow?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        ibBack?.setOnClickListener { activity.onBackPressed() }
        ibOverflow?.setOnClickListener { showMenu(ibOverflow!!) }
        // The title stays invisible until scrolling raises the alpha.
        mTextHeader?.alpha = 0f
        val manager = GridLayoutManager(activity, 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // an item of another theme takes one column, every other type spans the full row
            override fun getSpanSize(position: Int): Int =
                if (mAdapter.getItemViewType(position) == ItemAdapter.TYPE_ITEM)
                    1
                else
                    2
        }
        // Every scroll recomputes the offset; for example, an offset of 100 gives header alpha 100
        // and a title at about 0.39 opacity.
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                useAlpha(currentScrollY)
            }
        })
        mRecyclerView?.setHasFixedSize(false)
        mRecyclerView?.layoutManager = manager
        mRecyclerView?.adapter = mAdapter
        // The pager receives the three asset paths from screens.
        pagerFull?.adapter = PageAdapter(this, screens, true)

    }

    internal fun apply() {
        // An empty PACKNAME leads to the network dialog, whose retry calls mAdapter.load().
        if (PACKNAME.length > 0) {
            if (loader.isInstalled(activity, PACKNAME)) {
                try {
                    // Passes this app's package name as the "package" extra to the target package.
                    activity.startActivity(Intent(ACTION).putExtra("package", activity.packageName).setPackage(PACKNAME))

                    // This runs only if startActivity did not throw; any exception skips both the
                    // flag and finish, so the activity stays open.
                    preferences.edit().putBoolean("theme_applied", true).putLong("time_last", System.currentTimeMillis()).apply()

                    activity.finish()
                } catch (ignored: Exception) {
                }

            } else showInstallAlert()
        } else showNetworkAlert()
    }

    private fun showMenu(v: View) {
        val menu = PopupMenu(activity, v)
        menu.inflate(R.menu.menu)
        menu.setOnMenuItemClickListener { item ->
            when (item?.itemId) {
                R.id.rate -> open(Model(activity))
                R.id.share -> share()
                R.id.policy -> policy()
            }
            // Returning true marks every click as handled, including ids not listed here.
            true
        }
        menu.show()
    }

    private fun showInstallAlert() {
        val alertDialog = AlertDialog.Builder(activity)
                .setTitle(R.string.title_no_launcher)
                .setMessage(R.string.msg_no_launcher)
                .setPositiveButton(R.string.dialog_yes) { dialogInterface, i -> launcher(activity) }
                .setNegativeButton(R.string.dialog_no) { dialogInterface, i -> }
                .create()
        // runOnUiThread lets callers on other threads show the dialog.
        activity.runOnUiThread { alertDialog.show() }
    }

    internal fun showNetworkAlert() {
        val alertDialog = AlertDialog.Builder(activity)
                .setTitle(R.string.title_no_internet)
                .setMessage(R.string.msg_no_internet)
                .setPositiveButton(R.string.dialog_again) { dialogInterface, i -> mAdapter.load() }
                .setNegativeButton(R.string.dialog_post, null)
                .create()
        activity.runOnUiThread { alertDialog.show() }
    }

    internal fun showRateAlert() {

        // The flag and timestamp are reset as soon as the prompt is built, whichever button the
        // user picks.
        preferences.edit().putBoolean("theme_applied", false)
                .putLong("time_last", System.currentTimeMillis()).apply()

        val dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.title_rate)
                .setMessage(R.string.msg_rate)
                .setPositiveButton(R.string.popup_rate) { dialog, which ->
                    open(Model(activity))

                    // Only the positive button increments "counter", starting from 0 when it is
                    // absent.
                    preferences.edit().putInt("counter", preferences.getInt("counter", 0) + 1).apply()
                }
                .setNegativeButton(R.string.dialog_no, null)
                .create()
        activity.runOnUiThread { dialog.show() }
    }

    /**
     * Toggles the full-screen view: if it is visible, it is hidden and pos goes to the adapter;
     * otherwise it is shown and the pager jumps to pos without animation.
     */
    internal fun openFullScreen(pos: Int) {

        if (fullView != null) {
            if (fullView!!.visibility == View.VISIBLE) {
                mAdapter.updatePageIndex(pos)
                fullView!!.visibility = View.GONE
                return
            }

            fullView!!.visibility = View.VISIBLE
        }
        if (pagerFull != null) pagerFull!!.setCurrentItem(pos, false)
    }


    /**
     * Returns true when it consumed the back press by closing the full-screen view.
     */
    fun onBackPressed(): Boolean {
        if (fullView != null && fullView!!.visibility == View.VISIBLE) {
            fullView!!.visibility = View.GONE
            return true
        }
        return false
    }

    /**
     * Example: newAlpha 128 gives progress ≈0.502, a title at that opacity, about half the
     * elevation dimension and a mid grey tint; the -1 from currentScrollY clamps to 0.
     */
    private fun useAlpha(newAlpha: Int) {
        val alpha = boundToRange(newAlpha, 0, 255)
        if (mAlpha != alpha) {
            mAlpha = alpha
            mHeaderLayout?.setBackgroundColor(Color.argb((mAlpha), 255, 255, 255))

            val progress = mAlpha.toFloat() / 255f
            mTextHeader?.alpha = mAlpha.toFloat() / 255f
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mHeaderLayout?.elevation = progress * activity.resources.getDimensionPixelSize(R.dimen.elevation).toFloat()

            // ArgbEvaluator returns Any, so the packed colour is cast to Int.
            val filterColor = colorEvaluator.evaluate(progress, Color.WHITE, Color.BLACK) as Int
            ibBack?.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP)
            ibOverflow?.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    internal fun share() {
        try {
            // Share text is the R.string.share format filled with the package name; a failure to
            // launch is ignored.
            activity.startActivity(Intent.createChooser(
                    Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share, activity.packageName)),
                    activity.getString(R.string.popup_share)))
        } catch (e: Exception) {
        }

    }

    internal fun policy() {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://privacy-policy.example/")))
        } catch (e: Exception) {
        }

    }

    internal fun open(item: Model) {
        try {
            // Tries the market: scheme first and falls back to the web store page when that launch
            // throws.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.packName)))
        } catch (ignored: Exception) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + item.packName)))
        }

    }

    /**
     * True while the adapter has no items.
     */
    private val isModelNotReady: Boolean
        get() = mAdapter.itemCount == 0

    /**
     * Estimates scroll distance by assuming every row has the height of the first visible child;
     * returns -1 if there is no list, no items or no laid-out child.
     */
    val currentScrollY: Int
        get() {
            if (mRecyclerView == null || isModelNotReady || mRecyclerView!!.childCount == 0) return -1
            val firstVisibleChild = mRecyclerView!!.getChildAt(0)
            val firstVisibleItemPosition = mRecyclerView!!.getChildPosition(firstVisibleChild)
            val itemHeight = firstVisibleChild.measuredHeight
            val top = mRecyclerView!!.layoutManager?.getDecoratedTop(firstVisibleChild) ?: 0
            // Example: padding 0, position 3, height 200 and decorated top -50 give 0 + 600 + 50 =
            // 650.
            return mRecyclerView!!.paddingTop + itemHeight * firstVisibleItemPosition - top
        }

    companion object {

        /**
         * Asset paths of the screenshots that the full-screen pager shows.
         */
        val screens = listOf(
                "screen/screen_1.webp",
                "screen/screen_2.webp",
                "screen/screen_3.webp")

        /**
         * Clamps value into the range: (300, 0, 255) gives 255 and (-1, 0, 255) gives 0.
         */
        fun boundToRange(value: Int, lowerBound: Int, upperBound: Int): Int {
            return Math.max(lowerBound, Math.min(value, upperBound))
        }
    }
}
