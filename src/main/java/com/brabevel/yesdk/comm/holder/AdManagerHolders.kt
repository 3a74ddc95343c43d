package com.brabevel.yesdk.comm.holder

import android.content.Context
import com.brabevel.yesdk.business.YOUEAdConfig
import com.brabevel.yesdk.stubs.AdPlatformSdk

/**
 * Starts one ad platform through its SDK and remembers that it did.
 */
abstract class AdManagerHolder(private val platform: String) {
    internal var initialized = false

    fun isInit() = initialized

    protected fun start(vararg ids: String) {
        AdPlatformSdk.start(platform, *ids)
        initialized = true
    }
}

/**
 * A platform that starts with the app's config and one id.
 */
abstract class ConfigAdManagerHolder(platform: String) : AdManagerHolder(platform) {
    fun init(context: Context, config: YOUEAdConfig, id: String) = start(id)
}

/** 穿山甲 */
object TTAdManagerHolder : ConfigAdManagerHolder("csj")

/** 广点通 */
object GDTAdManagerHolder : ConfigAdManagerHolder("gdt")

/** 百度 */
object BDAdManagerHolder : ConfigAdManagerHolder("baidu")

object OWAdManagerHolder : ConfigAdManagerHolder("ow")

object IMBAdManagerHolder : ConfigAdManagerHolder("imb")

/**
 * MTG starts without config, from the combined "appId,key" string.
 */
object MTGAdManagerHolder : AdManagerHolder("mtg") {
    fun init(context: Context, id: String) {
        val (appId, key) = id.split(",", limit = 2)
        start(appId, key)
    }
}
