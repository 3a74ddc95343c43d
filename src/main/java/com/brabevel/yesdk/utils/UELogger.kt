/*
 * Writes info and error messages to Logcat under one shared tag.
 */
package com.brabevel.yesdk.utils

import android.util.Log

object UELogger {
    private const val TAG = "YOUEAdSdk"

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
