// Stand-in for the StartApp ad SDK's banner listener (the SDK is not served here).
package com.startapp.sdk.ads.banner

import android.view.View

interface BannerListener {
    fun onReceiveAd(ad: View)
    fun onFailedToReceiveAd(ad: View)
    fun onImpression(ad: View)
    fun onClick(ad: View)
}
