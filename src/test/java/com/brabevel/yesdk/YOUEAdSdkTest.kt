/*
 * Drives YOUEAdSdk.initSDK under Robolectric against a local HttpServer whose address goes into
 * the yesdk.base_url property. Each test sets the JSON reply in answer and reads the last request
 * from request. Platform starts are checked through the AdPlatformSdk log and the holders'
 * initialized flags. setUp resets those flags because the holders are singletons that outlive each
 * test. Backend callbacks arrive on the main looper, so awaitLog idles it until the expected SDK
 * log appears.
 */
package com.brabevel.yesdk

import android.os.Looper
import com.brabevel.yesdk.business.YOUEAdConfig
import com.brabevel.yesdk.comm.holder.BDAdManagerHolder
import com.brabevel.yesdk.comm.holder.GDTAdManagerHolder
import com.brabevel.yesdk.comm.holder.IMBAdManagerHolder
import com.brabevel.yesdk.comm.holder.MTGAdManagerHolder
import com.brabevel.yesdk.comm.holder.OWAdManagerHolder
import com.brabevel.yesdk.comm.holder.TTAdManagerHolder
import com.brabevel.yesdk.comm.network.URL
import com.brabevel.yesdk.utils.SpUtils
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class YOUEAdSdkTest {
    private val context = RuntimeEnvironment.getApplication()
    private val holders = listOf(
        TTAdManagerHolder, GDTAdManagerHolder, BDAdManagerHolder,
        MTGAdManagerHolder, OWAdManagerHolder, IMBAdManagerHolder
    )
    /**
     * Preference keys paired with cached ids. The mtg entry joins the app id and key with a comma,
     * and MTGAdManagerHolder splits it into two start ids, m1 and k1.
     */
    private val cached = mapOf(
        "csj_id" to "c1", "gdt_id" to "g1", "baidu_id" to "b1",
        "mtg_id" to "m1,k1", "ow_id" to "o1", "imb_id" to "i1"
    )
    private lateinit var server: HttpServer
    /**
     * Volatile because the server thread writes it and the test thread reads it. It holds the
     * method, the path and the raw body, separated by spaces.
     */
    @Volatile private var request: String? = null
    /**
     * Sent with status 200 to every request. It is empty unless a test sets it.
     */
    private var answer = ""

    @Before
    fun setUp() {
        holders.forEach { it.initialized = false }
        // Port 0 lets the system pick a free port, which is read back when the base URL is set.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            request = "${exchange.requestMethod} ${exchange.requestURI.path} " +
                exchange.requestBody.readBytes().decodeToString()
            val body = answer.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("yesdk.base_url", "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun tearDown() {
        server.stop(0)
        System.clearProperty("yesdk.base_url")
    }

    /**
     * Polls for up to ten seconds, every 20 ms, and fails the test if the text never shows up
     * under the SDK's tag.
     */
    private fun awaitLog(text: String) {
        val end = System.currentTimeMillis() + 10_000
        while (ShadowLog.getLogsForTag("YOUEAdSdk").none { it.msg.contains(text) }) {
            assertTrue("no log: $text", System.currentTimeMillis() < end)
            Thread.sleep(20)
            // Robolectric's main looper runs posted messages only when idled, so without this the
            // backend callbacks would never run.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Messages from the platform SDK log, in the order the platforms started.
     */
    private fun started() = ShadowLog.getLogsForTag("AdPlatformSdk").map { it.msg }

    @Test
    fun startsEveryPlatformFromTheCacheWithoutBackend() {
        // With the server down, only cached ids can start platforms, and the backend call is
        // expected to end in a Network Error log.
        server.stop(0)
        cached.forEach { (key, id) -> SpUtils.saveString(context, key, id) }

        YOUEAdSdk.initSDK(context, YOUEAdConfig("app-1"))

        // Checked right after initSDK returns, so cached platforms are expected to start
        // synchronously.
        assertTrue(holders.all { it.isInit() })
        assertEquals(
            listOf(
                "csj started with [c1]", "gdt started with [g1]", "baidu started with [b1]",
                "mtg started with [m1, k1]", "ow started with [o1]", "imb started with [i1]"
            ),
            started()
        )
        awaitLog("Network Error")
        assertEquals("c1", SpUtils.getString(context, "csj_id"))
    }

    @Test
    fun aMissingCachedIdSkipsOnlyThatPlatform() {
        server.stop(0)
        (cached - "gdt_id").forEach { (key, id) -> SpUtils.saveString(context, key, id) }

        YOUEAdSdk.initSDK(context, YOUEAdConfig("app-1"))

        assertFalse(GDTAdManagerHolder.isInit())
        assertTrue((holders - GDTAdManagerHolder).all { it.isInit() })
    }

    @Test
    fun refreshesIdsFromTheBackend() {
        answer = """{"code":1,"msg":"ok","data":{"cjs":"c2","gdt":"g2","bd":"b2","mtg":"m2",
            "mtgKey":"k2","ow":"o2","imb":"i2"}}"""

        YOUEAdSdk.initSDK(context, YOUEAdConfig("app-1"))
        awaitLog("Initialization Complete")

        // Splitting at " {" separates "POST /ad/api/getAppId" from the JSON body. The body loses
        // its opening brace, which is put back before parsing.
        val (head, body) = request!!.split(" {", limit = 2)
        assertEquals("POST /ad/api/getAppId", head)
        assertEquals(
            mapOf("app_id" to "app-1", "package_name" to context.packageName, "app_type" to "Android"),
            Gson().fromJson("{$body", Map::class.java)
        )
        assertTrue(holders.all { it.isInit() })
        // ye_id keeps the app id, and mtg_id joins mtg and mtgKey with a comma, the same form the
        // cache test reads.
        assertEquals(
            mapOf(
                "ye_id" to "app-1", "csj_id" to "c2", "gdt_id" to "g2", "baidu_id" to "b2",
                "mtg_id" to "m2,k2", "ow_id" to "o2", "imb_id" to "i2"
            ),
            context.getSharedPreferences("yesdk", 0).all
        )
    }

    @Test
    fun refreshRules() {
        // A code other than 1 leaves the cache as it was.
        SpUtils.saveString(context, "csj_id", "c1")
        // A code of 0 is expected to log the code and msg and leave csj_id at c1.
        answer = """{"code":0,"msg":"unknown app","data":{"cjs":"c2"}}"""
        YOUEAdSdk.initSDK(context, YOUEAdConfig("app-1"))
        awaitLog("INITIALIZE ERROR code: 0 msg: unknown app")
        assertEquals("c1", SpUtils.getString(context, "csj_id"))

        // MTG without its key is neither started nor cached.
        answer = """{"code":1,"msg":"ok","data":{"mtg":"m2"}}"""
        YOUEAdSdk.initSDK(context, YOUEAdConfig("app-1"))
        awaitLog("Missing required parameters")
        assertFalse(MTGAdManagerHolder.isInit())
        assertNull(SpUtils.getString(context, "mtg_id"))
    }

    @Test
    fun refusesABlankAppId() {
        // A blank app id such as " " must throw before anything is cached or sent.
        val error = assertThrows(IllegalArgumentException::class.java) {
            YOUEAdSdk.initSDK(context, YOUEAdConfig(" "))
        }
        assertEquals("key is null, please check.", error.message)
        assertNull(SpUtils.getString(context, "ye_id"))
        // Gives any stray request time to reach the server before checking that none arrived.
        Thread.sleep(200)
        assertNull(request)
    }

    @Test
    fun versionAndBaseUrl() {
        assertEquals("1.3.4", YOUEAdSdk.getSDKVersion())
        // With the property cleared, BaseUrl falls back to its built-in host.
        System.clearProperty("yesdk.base_url")
        assertEquals("https://api.adhost.example/ad/api/getAppId", URL.BaseUrl(URL.INIT))
    }
}
