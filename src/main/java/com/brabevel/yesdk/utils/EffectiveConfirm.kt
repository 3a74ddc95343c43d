package com.brabevel.yesdk.utils

object EffectiveConfirm {
    /**
     * Stops the caller with an IllegalArgumentException carrying [msg] when [value] is null or
     * blank.
     */
    fun confirm(value: String?, msg: String) {
        require(!value.isNullOrBlank()) { msg }
    }
}
