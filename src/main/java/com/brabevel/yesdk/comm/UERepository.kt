/*
 * Runs each backend request on its own new thread and reports the outcome through the main looper.
 * The params map goes out as a JSON body, and an HTTP 200 reply is parsed into clazz with the
 * shared Gson. Any other status calls onFailed with that status and no exception. Anything thrown
 * calls onFailed with -1 and the exception. Callbacks only run once the main looper processes
 * them.
 */
package com.brabevel.yesdk.comm

import android.os.Handler
import android.os.Looper
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.comm.network.URL
import com.google.gson.Gson
import java.net.HttpURLConnection
import kotlin.concurrent.thread

/**
 * Requests to the ad backend, made off the main thread and answered on it.
 */
object UERepository {
    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Sends [params] as a JSON body to URL.BaseUrl([path]); an HTTP 200 body is parsed into [clazz].
     */
    fun <T> getObject(
        method: String, path: String, params: Map<String, String>, clazz: Class<T>,
        result: UENetworkResult<T?>
    ) {
        // One plain thread per call, with no pool and no cancellation.
        thread {
            try {
                val connection = java.net.URL(URL.BaseUrl(path)).openConnection() as HttpURLConnection
                connection.requestMethod = method
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                // The body must be written before responseCode is read, because reading it sends
                // the request.
                connection.outputStream.use { it.write(gson.toJson(params).toByteArray()) }
                val status = connection.responseCode
                if (status == HttpURLConnection.HTTP_OK) {
                    // An empty body parses to null, which is why the result type is T?.
                    val data = connection.inputStream.reader().use { gson.fromJson(it, clazz) }
                    mainHandler.post { result.onSuccess(data) }
                } else {
                    mainHandler.post { result.onFailed(status, null) }
                }
            } catch (e: Exception) {
                mainHandler.post { result.onFailed(-1, e) }
            }
        }
    }
}
