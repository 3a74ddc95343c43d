package com.brabevel.yesdk.comm.event

/**
 * The answer to a backend request, handed over on the main thread.
 */
interface UENetworkResult<T> {
    fun onSuccess(data: T)

    /** [errorCode] is the HTTP status, or -1 with [e] when the request threw. */
    fun onFailed(errorCode: Int, e: Exception?)
}
