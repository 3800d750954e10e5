package com.welrovan.theme

import android.content.Context

import org.json.JSONException
import org.json.JSONObject

class Model {
    var name = ""
    var thumb = ""
    var packName = ""
    val screens: ArrayList<String> = ArrayList()
    val tags: ArrayList<String> = ArrayList()
    var rating = 0f
    var downloads = 0
    var time = 0L

    constructor(context: Context?) {
        if (context != null) {
            name = context.getString(R.string.theme_name)
            packName = context.packageName
            thumb = ""
            screens.clear()
            screens.addAll(AppFactory.screens)
        }
        rating = 4.7f
        downloads = 500
        time = System.currentTimeMillis()
    }

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(null) {
        name = json.getString("title")
        thumb = json.getString("thumb")
        packName = json.getString("pack")
        rating = 4.9f
        downloads = json.optInt("dl_count", 500)
        time = json.optLong("time")
        screens.clear()
        val sc = json.optJSONArray("screens")
        if (sc != null) {
            val size: Int = sc.length()
            for (i in 0 until size) screens.add(sc.getString(i))
        }

        tags.clear()
        val tags = json.optJSONArray("tags")
        if (tags != null) {
            val size: Int = tags.length()
            for (i in 0 until size) this.tags.add(tags.getString(i))
        }
    }
}
