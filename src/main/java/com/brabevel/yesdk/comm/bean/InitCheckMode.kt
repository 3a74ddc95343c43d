package com.brabevel.yesdk.comm.bean

/**
 * The backend's answer to ad/api/getAppId: code 1 carries each platform's id in [data].
 */
class InitCheckMode(val code: Int, val msg: String?, val data: Data?) {
    /** [mtg] is MTG's app id and [mtgKey] its key. */
    class Data(
        val cjs: String?,
        val gdt: String?,
        val bd: String?,
        val mtg: String?,
        val mtgKey: String?,
        val ow: String?,
        val imb: String?
    )
}
