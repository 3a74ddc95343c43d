/*
 * Starts the ad networks from IDs cached by earlier runs, then asks the server for current IDs and
 * starts any network that is not already running. Each initModule function reads its own SpUtils
 * key (csj_id, gdt_id, baidu_id, mtg_id, ow_id, imb_id) unless an explicit id is passed, and
 * returns whether it called its holder's init. The server callback writes fresh IDs back under the
 * same keys, so the next launch can start those networks before the request completes. The app ID
 * is stored under ye_id and sent with the request.
 */
package com.brabevel.yesdk

import android.content.Context

import com.brabevel.yesdk.business.YOUEAdConfig
import com.brabevel.yesdk.comm.UERepository
import com.brabevel.yesdk.comm.bean.InitCheckMode
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.comm.holder.BDAdManagerHolder
import com.brabevel.yesdk.comm.holder.GDTAdManagerHolder
import com.brabevel.yesdk.comm.holder.IMBAdManagerHolder
import com.brabevel.yesdk.comm.holder.MTGAdManagerHolder
import com.brabevel.yesdk.comm.holder.OWAdManagerHolder
import com.brabevel.yesdk.comm.holder.TTAdManagerHolder
import com.brabevel.yesdk.comm.network.URL
import com.brabevel.yesdk.utils.AppUtils
import com.brabevel.yesdk.utils.EffectiveConfirm
import com.brabevel.yesdk.utils.SpUtils
import com.brabevel.yesdk.utils.UELogger

object YOUEAdSdk {

    /**
     * The cached starts run first, so networks seen on an earlier launch can be ready before the
     * network round trip. The server fetch then runs every time, whether or not any cache hit.
     */
    fun initSDK(context: Context, config: YOUEAdConfig) {
        UELogger.i("UE Start Initialization process")

        // cacheData
        val cSuccess = initModuleC(context, config)
        val gSuccess = initModuleG(context, config)
        val bSuccess = initModuleB(context, config)
        val mSuccess = initModuleM(context) // MTG特殊输入
        val owSuccess = initModuleOW(context, config)
        val imbSuccess = initModuleIMB(context, config)
        // This happens only when all six keys are null or blank, as on a first launch before any
        // successful server response.
        if (!cSuccess && !gSuccess && !bSuccess && !mSuccess && !owSuccess && !imbSuccess) {
            UELogger.i("No Caches, Ready to initialize")
        }
        getInitSdkData(context, config)
    }

    /**
     * 穿山甲初始化
     */
    internal fun initModuleC(
        context: Context, config: YOUEAdConfig, id: String? = null
    ): Boolean {
        // An explicit id takes priority over the cache. A null id falls back to the stored value,
        // and a blank result returns false without calling the holder.
        val sdktCode = id ?: SpUtils.getString(context, "csj_id")
        return if (!sdktCode.isNullOrBlank()) {
            TTAdManagerHolder.init(context, config, sdktCode)
            true
        } else false
    }

    /**
     * 广点通初始化
     */
    internal fun initModuleG(
        context: Context, config: YOUEAdConfig, id: String? = null
    ): Boolean {
        val sdktCode = id ?: SpUtils.getString(context, "gdt_id")
        return if (!sdktCode.isNullOrBlank()) {
            GDTAdManagerHolder.init(context, config, sdktCode)
            true
        } else false
    }

    /**
     * 百度策略初始化
     */
    internal fun initModuleB(
        context: Context, config: YOUEAdConfig, id: String? = null
    ): Boolean {
        val sdktCode = id ?: SpUtils.getString(context, "baidu_id")
        return if (!sdktCode.isNullOrBlank()) {
            BDAdManagerHolder.init(context, config, sdktCode)
            true
        } else false
    }

    /**
     * MTG策略初始化
     */
    internal fun initModuleM(
        context: Context, id: String? = null
    ): Boolean {
        // Unlike the other networks, this one takes no config. The stored value is the
        // comma-joined string built in the server callback.
        val sdktCode = id ?: SpUtils.getString(context, "mtg_id")
        return if (!sdktCode.isNullOrBlank()) {
            MTGAdManagerHolder.init(context, sdktCode)
            true
        } else false
    }

    /**
     * ow策略初始化
     */
    internal fun initModuleOW(
        context: Context, config: YOUEAdConfig, id: String? = null
    ): Boolean {
        val sdktCode = id ?: SpUtils.getString(context, "ow_id")
        return if (!sdktCode.isNullOrBlank()) {
            OWAdManagerHolder.init(context, config, sdktCode)
            true
        } else false
    }

    /**
     * IMB策略初始化
     */
    internal fun initModuleIMB(
        context: Context, config: YOUEAdConfig, id: String? = null
    ): Boolean {
        val sdktCode = id ?: SpUtils.getString(context, "imb_id")
        return if (!sdktCode.isNullOrBlank()) {
            IMBAdManagerHolder.init(context, config, sdktCode)
            true
        } else false
    }

    /**
     * 联网获取初始化数据值
     */
    private fun getInitSdkData(context: Context, config: YOUEAdConfig) {
        // appId is checked here, before it is saved or sent. The cached starts in initSDK have
        // already run by this point.
        EffectiveConfirm.confirm(config.appId, "key is null, please check.")
        UELogger.i("Fetch initialization info")
        SpUtils.saveString(context, "ye_id", config.appId)
        val callback: UENetworkResult<InitCheckMode?> =
            object : UENetworkResult<InitCheckMode?> {

                override fun onSuccess(data: InitCheckMode?) {
                    // Only a response with code 1 and a non-null data payload counts as success. A
                    // null response reaches the else branch and logs null for both code and msg.
                    if (data?.code == 1 && data.data!=null) {
                        UELogger.i("init code: ${data.code} request succeeded")
                        val csjAppId: String? = data.data.cjs
                        if (!csjAppId.isNullOrBlank()) {
                            // The isInit guard skips a holder already started from the cache. The
                            // ID is saved either way, so a changed server value is used from the
                            // next launch on.
                            if (!TTAdManagerHolder.isInit())initModuleC(context, config, csjAppId)
                            SpUtils.saveString(context,"csj_id",csjAppId)
                        }
                        val gdtAppId = data.data.gdt
                        if (!gdtAppId.isNullOrBlank()) {
                            if (!GDTAdManagerHolder.isInit()) initModuleG(context, config, gdtAppId)
                            SpUtils.saveString(context,"gdt_id",gdtAppId)
                        }
                        val bdAppId = data.data.bd
                        if (!bdAppId.isNullOrBlank()) {
                            if (!BDAdManagerHolder.isInit()) initModuleB(context, config, bdAppId)
                            SpUtils.saveString(context,"baidu_id",bdAppId)
                        }

                        val mtgAppIdAndKey = data.data.mtg
                        if (!mtgAppIdAndKey.isNullOrBlank()) {
                            val mtgKey = data.data.mtgKey
                            if (!mtgKey.isNullOrBlank()) {
                                // For example, mtg "A" and mtgKey "B" produce "A,B", which is both
                                // started and stored. If mtgKey is blank, nothing is started or
                                // saved, and only the error is logged.
                                val mtgId = "$mtgAppIdAndKey,$mtgKey"
                                if (!MTGAdManagerHolder.isInit()) initModuleM(context, mtgId)
                                SpUtils.saveString(context,"mtg_id",mtgId)
                            }else  UELogger.e("Missing required parameters")
                        }

                        val owAppId = data.data.ow
                        if (!owAppId.isNullOrBlank()) {
                            if (!OWAdManagerHolder.isInit()) initModuleOW(context, config, owAppId)
                            SpUtils.saveString(context,"ow_id",owAppId)
                        }
                        val imbAppId = data.data.imb
                        if (!imbAppId.isNullOrBlank()) {
                            if (!IMBAdManagerHolder.isInit()) initModuleIMB(context, config, imbAppId)
                            SpUtils.saveString(context,"imb_id",imbAppId)
                        }
                        UELogger.i("Initialization Complete")
                    } else {
                        UELogger.e("INITIALIZE ERROR code: ${data?.code} msg: ${data?.msg}")
                    }
                }

                // A failure only logs the error code and stack trace. Networks started from the
                // cache stay running, and no retry is made here.
                override fun onFailed(errorCode: Int, e: Exception?) {
                    UELogger.e("init failed!! Network Error, See: $errorCode, Please Retry")
                    e?.printStackTrace()
                }
            }
        // The request body holds the app ID, this app's package name and the fixed platform string
        // "Android".
        val map = HashMap<String, String>()
        map["app_id"] = config.appId
        map["package_name"] = AppUtils.getPackageName(context)
        map["app_type"] = "Android"
        // The response is parsed as InitCheckMode and passed to the callback above.
        UERepository.getObject("POST", URL.INIT, map, InitCheckMode::class.java, callback)
    }
    /**
     * Returns a fixed literal, so it must be edited by hand on each release.
     */
    fun getSDKVersion(): String {
        return "1.3.4"
    }
}
