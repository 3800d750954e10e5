package com.welrovan.theme

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.squareup.picasso.Picasso

class PageAdapter(
        private val appFactory: AppFactory,
        private val screens: List<String>,
        private val full: Boolean
) : PagerAdapter() {

    override fun getCount(): Int {
        return screens.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val view = inflater.inflate(R.layout.item_image, container, false)
        val img = view.findViewById<ImageView>(R.id.image)!!
        img.scaleType = if (full) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.FIT_XY
        Picasso.get().load("file:///android_asset/" + screens[position]).into(img)
        container.addView(view)
        view.setOnClickListener { appFactory.openFullScreen(position) }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
