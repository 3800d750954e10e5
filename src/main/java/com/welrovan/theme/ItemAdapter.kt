/*
 * Fills a RecyclerView with one header row followed by one row per loaded Model, or by a single
 * placeholder row when nothing is loaded. The constructor works out pixel sizes from the screen
 * metrics, decides whether a rate prompt is due, and then asks loader to load, passing this
 * adapter as the Callback. onSuccess and onError then trigger a full rebind. The header shows the
 * app's tags, download count, screens in a paged view and a cover ad. Each item row shows a
 * thumbnail and opens its model when tapped.
 */
package com.welrovan.theme

import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.viewpager.widget.ViewPager
import com.welrovan.theme.Loader.Companion.PACKNAME
import com.welrovan.theme.Loader.Companion.loader
import com.nex3z.flowlayout.FlowLayout
import com.squareup.picasso.Picasso
import com.startapp.sdk.ads.banner.BannerListener
import com.startapp.sdk.ads.banner.Cover

class ItemAdapter internal constructor(private val appFactory: AppFactory) :
    RecyclerView.Adapter<ViewHolder>(), Callback {

    /**
     * Models for the rows after the header; adapter position p maps to items[p - 1].
     */
    private val items: ArrayList<Model> = ArrayList()
    private val layoutInflater: LayoutInflater
    /**
     * Height of the placeholder row, so it fills the screen below the header page and an 81dp ad
     * strip. For example, 1080x2220 at density 3 gives pageHeight 1094 and adHeight 243, so
     * emptyHeight = 2220 - 243 - 1094 = 883.
     */
    private val emptyHeight: Int
    private val pageLP: FrameLayout.LayoutParams
    private val pageContainerLP: LinearLayout.LayoutParams
    private val thumbWidth: Int
    private val thumbHeight: Int
    private val itemLP: LinearLayout.LayoutParams
    /**
     * Model bound to the header; onSuccess copies only downloads and tags into it, so its other
     * fields keep their constructed values.
     */
    private var thisModel: Model = Model(appFactory.activity)
    /**
     * Pager of the most recently created header holder; while it is null, updatePageIndex does
     * nothing.
     */
    private var pager: ViewPager? = null
    private var showRate: Boolean

    init {
        layoutInflater = appFactory.activity.layoutInflater
        val resources = appFactory.activity.resources
        val metrics = resources.displayMetrics
        // A page is half the screen wide and 2.0277 times as tall, for example 540 by 1094 on a
        // 1080-wide screen.
        val pageWidth = (metrics.widthPixels / 2f).toInt()
        val pageHeight = (pageWidth * 2.0277f).toInt()
        val adHeight = 81f * metrics.density
        emptyHeight = (metrics.heightPixels - adHeight - pageHeight).toInt()
        pageLP = FrameLayout.LayoutParams(pageWidth, pageHeight)
        pageLP.gravity = Gravity.CENTER_HORIZONTAL

        pageContainerLP = LinearLayout.LayoutParams(metrics.widthPixels, pageHeight)

        // About two thumbnails fit across the screen: on a 1080-wide screen, 1080 / 2.05 gives 526
        // wide and 526 * 1.775 gives 933 tall.
        thumbWidth = (metrics.widthPixels / 2.05f).toInt()
        thumbHeight = (thumbWidth * 1.775f).toInt()
        itemLP = LinearLayout.LayoutParams(thumbWidth, thumbHeight)

        // rate prompt only once a theme was applied, more than 5 minutes after "time_last" and while "counter" is below 5
        var showRate = appFactory.preferences.getBoolean("theme_applied", false)
        if (showRate) {
            // If "time_last" is missing it reads as 0, so the elapsed-time check passes.
            val loadTime = appFactory.preferences.getLong("time_last", 0)
            val counter = appFactory.preferences.getInt("counter", 0)
            showRate = showRate and (System.currentTimeMillis() - loadTime > 5 * 60 * 1000)
            showRate = showRate and (counter < 5)
        }
        this.showRate = showRate

        // load runs after every field is assigned, so a callback that arrives during the call
        // finds them set.
        load()
    }

    internal fun load() {
        loader.load(appFactory.activity, this)
    }

    override fun onSuccess(thisApp: Model, models: List<Model>) {
        // Replaces the list instead of appending, so calling load again does not stack results.
        items.clear()
        items.addAll(models)

        thisModel.downloads = thisApp.downloads
        thisModel.tags.clear()
        // Only exact "NEW" and "TOP" entries are dropped from the header tags.
        thisModel.tags.addAll(thisApp.tags.filter { !listOf("NEW", "TOP").contains(it) })

        notifyDataSetChanged()

        // Clearing the flag first means the rate alert is shown at most once per adapter, even if
        // load succeeds again.
        if (showRate) {
            showRate = false
            appFactory.showRateAlert()
        }
    }

    override fun onError(message: String) {
        notifyDataSetChanged()
        // Previously loaded items are kept on error; the network alert appears only when the
        // device is offline and PACKNAME is empty.
        if(!loader.isOnline(appFactory.activity.applicationContext) && PACKNAME.isEmpty()) {
            appFactory.showNetworkAlert()
        }
    }

    /**
     * Position 0 is always the header; every other position is an item row, or the placeholder
     * when no items exist.
     */
    override fun getItemViewType(position: Int) = when (position) {
        0 -> TYPE_HEADER
        else -> if (items.isNotEmpty()) TYPE_ITEM else TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        TYPE_HEADER -> {
            layoutInflater.inflate(R.layout.item_header, parent, false).let {
                HeaderHolder(this, it).also {
                    // The created header's pager is kept so that updatePageIndex can move it
                    // later.
                    pager = it.viewPager
                }
            }
        }
        TYPE_ITEM -> {
            layoutInflater.inflate(R.layout.item_others, parent, false).let {
                Holder(this, it)
            }
        }
        else -> {
            layoutInflater.inflate(R.layout.item_empty, parent, false).let {
                EmptyHolder(this, it)
            }
        }
    }

    /**
     * With n items there are n + 1 rows (4 items give 5); with none there are 2, the header and
     * the placeholder.
     */
    override fun getItemCount() = when {
        items.isNotEmpty() -> items.size + 1
        else -> 2
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is HeaderHolder -> {
                holder.bind(thisModel)
                // The "more" label is hidden when there are no items below the header.
                holder.tvMore?.visibility =
                    if(items.isNotEmpty()) View.VISIBLE
                    else View.GONE
                holder.button?.setOnClickListener {
                    appFactory.apply()
                }

            }
            is Holder -> {
                items[position - 1].also { model ->
                    holder.bind(model)
                }
            }
        }
    }

    class HeaderHolder(
        internal val adapter: ItemAdapter,
        item: View
    ) : ViewHolder(item) {
        val button = itemView.findViewById<Button?>(R.id.btn_apply)
        val viewPager = itemView.findViewById<ViewPager?>(R.id.pager)
        val tvMore: View? = itemView.findViewById(R.id.tv_more)
        private val flowLayout: FlowLayout? = itemView.findViewById(R.id.flow_tag)
        private val viewPagerContainer: PagerContainer? = itemView.findViewById(R.id.pager_container)
        private val tvDownloads: TextView? = itemView.findViewById(R.id.tv_app_downloads)
        private val coverAd: Cover? = itemView.findViewById(R.id.startAppCover)
        internal val adParent: View? = itemView.findViewById(R.id.ad_cover)

        init {
            viewPager?.layoutParams = adapter.pageLP
            viewPagerContainer?.layoutParams = adapter.pageContainerLP
            adParent?.visibility = View.VISIBLE

            // Each new header holder resets the shared companion loadTime to 0.
            loadTime = 0
            viewPagerContainer?.leftP?.apply {
                val layoutParams = layoutParams as FrameLayout.LayoutParams
                // The side views of the pager container are each set to half a page wide.
                layoutParams.width = (adapter.pageLP.width / 2f).toInt()
            }
            viewPagerContainer?.rightP?.apply {
                val layoutParams = layoutParams as FrameLayout.LayoutParams
                layoutParams.width = (adapter.pageLP.width / 2f).toInt()
            }

            coverAd?.setBannerListener(object : BannerListener {
                override fun onReceiveAd(ad: View) {
                    // Ad callbacks are posted to the UI thread before they touch visibility: the
                    // ad area is shown when an ad arrives and hidden when it fails.
                    adapter.appFactory.activity.runOnUiThread {
                        adParent?.visibility = View.VISIBLE
                        Log.e("callback", "load Ad onReceiveAd")
                    }
                }

                override fun onFailedToReceiveAd(ad: View) {
                    adapter.appFactory.activity.runOnUiThread {
                        adParent?.visibility = View.GONE
                        Log.e("callback", "load Ad onFailedToReceiveAd")
                    }
                }

                override fun onImpression(ad: View) {

                }

                override fun onClick(ad: View) {

                }
            })
        }

        fun bind(item: Model) {
            flowLayout?.apply {
                // Old chips are removed first, so rebinding does not duplicate tags; the layout
                // stays hidden when there are no tags.
                removeAllViews()
                visibility = View.GONE
                if (item.tags.isNotEmpty()) {
                    visibility = View.VISIBLE
                    item.tags.forEach { tag ->
                        LayoutInflater.from(itemView.context)
                            .inflate(R.layout.item_tag, this, false)
                            .let {
                                val tv = it as TextView
                                tv.text = tag
                                addView(tv)
                            }
                    }
                }
            }
            // Each bind builds a new wrapped adapter from the model's screens.
            viewPager?.adapter = InfinitePagerAdapter(
                PageAdapter(
                    adapter.appFactory,
                    item.screens,
                    false
                )
            )
            // The offscreen limit equals the number of screens, so all screen pages stay loaded.
            viewPager?.offscreenPageLimit = item.screens.size

            // Shows the count with a trailing plus, for example 5000 as "5000+".
            tvDownloads?.text = String.format("%d+", item.downloads)
        }
    }

    class Holder(
        private val adapter: ItemAdapter,
        item: View
    ) : ViewHolder(item) {
        private val textView: TextView? = itemView.findViewById(R.id.tv_title)
        private val image: ImageView? = itemView.findViewById(R.id.im_thumb)

        init {
            // All item thumbnails share the single itemLP instance held by the adapter.
            image?.layoutParams = adapter.itemLP
        }

        fun bind(item: Model) {
            textView?.text = item.name
            image?.let {
                // The image is resized to the thumbnail size and center-cropped, so every row has
                // the same image size.
                Picasso.get()
                    .load(item.thumb)
                    .resize(adapter.thumbWidth, adapter.thumbHeight)
                    .centerCrop()
                    .into(it)
            }
            // The listener is set again on each bind, so a recycled row opens its current model.
            itemView.setOnClickListener {
                adapter.appFactory.open(item)
            }
        }
    }

    class EmptyHolder(
        adapter: ItemAdapter,
        item: View
    ) : ViewHolder(item) {
        init {
            // The placeholder's height is fixed once, when the holder is created.
            itemView.layoutParams.height = adapter.emptyHeight
        }
    }

    fun updatePageIndex(page: Int) {
        pager?.apply {
            // Jumps straight to the page, with no animation.
            setCurrentItem(page, false)
        }
    }

    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_ITEM = 2
        const val TYPE_EMPTY = 3
        /**
         * Shared by all adapter instances through the companion.
         */
        var loadTime: Long = 0
    }
}
