package com.welrovan.theme

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.text.Charsets

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class Loader private constructor() {
    companion object {
        val loader = Loader()
        var PACKNAME = ""
        var ACTION = ""
        var CATALOG = "http://203.0.113.10/61.json"

        private fun pendingInstall(context: Context) {
            try {
                val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("package", context.packageName)
                clipboardManager.setPrimaryClip(clipData)
            } catch (e: Exception) {
            }
        }

        fun launcher(ac: Activity?) {
            if (ac == null) {
                return
            }
            try {
                ac.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$PACKNAME")))
                pendingInstall(ac)
            } catch (e: Exception) {
                ac.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$PACKNAME")))
            }
        }
    }

    private val mHandler = Handler(Looper.getMainLooper())

    private var service: ExecutorService? = null

    fun load(context: Context, callback: Callback) {
        if (service != null && !service!!.isTerminated) {
            service!!.shutdown()
        }
        service = Executors.newSingleThreadExecutor()
        service!!.submit {
            var json = if (isOnline(context)) doInBackground() else read(context)
            json = if (json.isEmpty()) read(context) else {
                write(context, json)
                json
            }
            if (json.isEmpty()) mHandler.post { callback.onError("No Data") }
            else {
                val list: MutableList<Model> = ArrayList()
                val model: Model = parseItems(context, json, list)
                mHandler.post { callback.onSuccess(model, list) }
            }

        }
    }

    private fun parseItems(context: Context, result: String, models: MutableList<Model>): Model {
        val model: Model = Model(context)
        try {
            val obj = JSONObject(result)
            val header: String = obj.getString("header")
            try {
                val decode: ByteArray = Base64.decode(header, Base64.DEFAULT)
                val data = String(decode, Charsets.UTF_8)
                val jsonObject = JSONObject(data)
                println(jsonObject.toString(1))
                PACKNAME = jsonObject.getString("p")
                ACTION = jsonObject.getString("a")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val json = obj.optJSONArray("themes")
            if (json != null) {
                val size = json.length()
                for (i in 0 until size) {
                    try {
                        val jsonObject = json.getJSONObject(i)
                        val itemModel = Model(jsonObject)
                        if (itemModel.packName == context.packageName) {
                            model.downloads = itemModel.downloads
                            model.tags.clear()
                            model.tags.addAll(itemModel.tags)
                        } else if (!isInstalled(context, itemModel.packName)) {
                            models.add(itemModel)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return model
    }

    internal fun isOnline(context: Context): Boolean {
        var connected = false
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val network = cm.activeNetwork
                val networkCapabilities = cm.getNetworkCapabilities(network)
                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                    connected = true
                }
            } else {
                val nf = cm.activeNetworkInfo
                if (nf != null && nf.isConnected) {
                    connected = true
                }
            }
        } catch (e: Exception) {
        }
        return connected
    }

    private fun doInBackground(): String {
        try {
            val url = URL(CATALOG)
            val request = Request.Builder().url(url).build()
            val response = OkHttpClient().newCall(request).execute()
            val body = response.body()
            if (body != null && response.isSuccessful) return body.string()
            body?.close()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    internal fun isInstalled(context: Context, pname: String?): Boolean {
        try {
            val packageManager = context.packageManager
            packageManager.getPackageInfo(pname!!, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    private fun write(context: Context, json: String) {
        try {
            val outputStreamWriter = OutputStreamWriter(context.openFileOutput("list.json", Context.MODE_PRIVATE))
            outputStreamWriter.write(json)
            outputStreamWriter.close()
        } catch (e: Exception) {
            Log.e("Exception", "File write failed: $e")
        }
    }

    private fun read(context: Context): String {
        try {
            val inputStream = context.openFileInput("list.json")
            if (inputStream != null) {
                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)
                val stringBuilder = StringBuilder()
                var receiveString: String?
                while (bufferedReader.readLine().also { receiveString = it } != null) {
                    stringBuilder.append(receiveString)
                }
                inputStream.close()
                return stringBuilder.toString()
            }
        } catch (e: Exception) {
        }
        return ""
    }
}
