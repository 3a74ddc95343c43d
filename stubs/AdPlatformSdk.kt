// Stand-in for the six ad platforms' own SDKs (csj, gdt, baidu, mtg, ow, imb), which are not
// served here: starting a platform only logs which platform started with which id.
package com.brabevel.yesdk.stubs

import android.util.Log

object AdPlatformSdk {
    fun start(platform: String, vararg ids: String) {
        Log.i("AdPlatformSdk", "$platform started with ${ids.toList()}")
    }
}
