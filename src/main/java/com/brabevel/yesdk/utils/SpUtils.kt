/*
 * Keeps strings in the private preference file named yesdk. A key that was never saved reads as
 * null.
 */
package com.brabevel.yesdk.utils

import android.content.Context

/**
 * The SDK's own SharedPreferences file.
 */
object SpUtils {
    private const val FILE = "yesdk"

    private fun prefs(context: Context) = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun getString(context: Context, key: String): String? = prefs(context).getString(key, null)

    fun saveString(context: Context, key: String, value: String) {
        // apply writes to disk in the background, but later reads see the value at once.
        prefs(context).edit().putString(key, value).apply()
    }
}
