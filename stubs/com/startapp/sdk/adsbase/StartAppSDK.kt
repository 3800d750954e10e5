// Stand-in for the StartApp ad SDK, which is not served here and is an ad service: init does nothing.
package com.startapp.sdk.adsbase

import android.content.Context

object StartAppSDK {
    fun init(context: Context, appId: String) {}
}
