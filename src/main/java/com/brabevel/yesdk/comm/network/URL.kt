package com.brabevel.yesdk.comm.network

object URL {
    private const val BASE_URL = "https://api.adhost.example/"
    private const val DEBUG_URL = "https://demo.adhost.example/"
    private var release = true
    fun BaseUrl(url: String): String {
        val sb = StringBuilder()
        // The system property yesdk.base_url points the release backend elsewhere, e.g. a local stand-in.
        if (release) sb.append(System.getProperty("yesdk.base_url") ?: BASE_URL) else sb.append(DEBUG_URL)
        return sb.append(url).toString()
    }

    const val INIT = "ad/api/getAppId"
    const val INTERSTITIAL = "ad/api/screen"//插屏
    const val FULLSCREEN_VIDEO = "ad/api/full_screen"//全屏视频
    const val REWARD = "ad/api/incentive_video"//激励视频
    const val SPLASH = "ad/api/opening"//开屏广告
    const val BANNER = "ad/api/banner"//Banner广告
    const val STREAM = "ad/api/stream"//信息流广告
    const val DRAW_STREAM = "ad/api/draw_info_stream"//视频信息流广告
    const val CUSTOM_AD = "ad/api/customAd"//自定义广告
}
