/*
 * Gives the host app's package name from the given Context.
 */
package com.brabevel.yesdk.utils

import android.content.Context

object AppUtils {
    fun getPackageName(context: Context): String = context.packageName
}
