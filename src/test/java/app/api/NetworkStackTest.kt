/*
 * Runs the app's real network stack under Robolectric against a local backend started once for the
 * class. The first test follows failures: an error reply turns into an ApiException whose message
 * is toasted, an unreachable host toasts the generic network-error string, and the Gson result
 * adapter throws ApiException for failure replies whose errorCode is missing or not a number. The
 * second test checks the headers the client adds and that a cookie set by one reply goes out on
 * the next request.
 */
package app.api

import app.response.ApiException
import app.response.ResultTypeAdapterFactory
import app.util.AppInfo
import backend.BackendServer
import backend.startBackend
import com.google.gson.GsonBuilder
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.commonbiz.data.remote.CommonService
import com.sylatec.core.http.upload.UploadService
import com.sylatec.core.http.upload.model.UploadBean
import com.sylatec.gaia.R
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NetworkStackTest {

    /**
     * Looked up again from the application's core component on each use.
     */
    private val retrofit get() = BaseApplication.instance.coreComponent.retrofit

    @Test
    fun errorReplyBecomesApiExceptionAndItsToast() {
        // A form with only a type field and no file part, so the backend answers with a failure.
        val noFile = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", "1").build()
        var error: Throwable? = null
        // The assertions right after subscribe need the call to finish inside subscribe, with no
        // scheduler moving it to another thread.
        retrofit.create(UploadService::class.java).upload(noFile).subscribe(object : ErrorObserver<UploadBean>() {
            override fun onError(e: Throwable) {
                error = e
                // super.onError still runs, so the observer shows the toast that the next
                // assertion reads.
                super.onError(e)
            }
        })
        assertTrue(error is ApiException)
        assertEquals("缺少文件", ShadowToast.getTextOfLatestToast())

        // no server behind the address: the generic network-error text
        System.setProperty("gaia.api.baseUrl", "http://127.0.0.1:1/")
        try {
            // A separately built component takes up the changed property; the finally block
            // restores the backend URL whether or not the call throws.
            app.di.AppComponentImpl.builder().setApplication(BaseApplication.instance).build().retrofit
                    .create(UploadService::class.java).upload(noFile).subscribe(ErrorObserver())
        } finally {
            System.setProperty("gaia.api.baseUrl", server.url())
        }
        assertEquals(BaseApplication.instance.getString(R.string.core_network_error), ShadowToast.getTextOfLatestToast())

        // a failure whose errorCode is missing or not a number is an ApiException too
        val gson = GsonBuilder().registerTypeAdapterFactory(ResultTypeAdapterFactory()).create()
        for (reply in listOf("""{"success":false,"message":"缺少文件"}""", """{"success":false,"message":"缺少文件","errorCode":"E1"}"""))
            assertEquals("缺少文件", assertThrows(ApiException::class.java) { gson.fromJson(reply, UploadBean::class.java) }.message)
    }

    @Test
    fun sendsAppHeadersAndKeepsTheServersCookie() {
        val sent = ArrayList<Request>()
        // A network interceptor sees each request as it goes on the wire, after the app's
        // interceptors and the cookie jar have added their headers.
        val client = (retrofit.callFactory() as OkHttpClient).newBuilder()
                .addNetworkInterceptor { chain -> sent.add(chain.request()); chain.proceed(chain.request()) }.build()
        val service = retrofit.newBuilder().client(client).build().create(CommonService::class.java)

        // the user-info call sets the session cookie; the next call needs it
        val token = server.ssoToken("13800000000")
        assertEquals(200, service.getDataByUrl("japi/platform/110020001?token=$token").blockingFirst().code())
        val unread = service.getDataByUrl("japi/platform/110020006").blockingFirst().body()!!.string()
        assertTrue(unread, unread.contains("\"success\":true") && unread.contains("\"count\":2"))

        // The second request is the one that must carry the cookie set by the first reply.
        val headers = sent[1].headers()
        assertEquals("gaia_token=$token", headers["Cookie"])
        assertEquals(AppInfo.getUuid(), headers["app-session-id"])
        assertEquals("1.0", headers["app-version"])
        assertEquals(AppInfo.getChannel(), headers["app-mc"])
        assertEquals(android.os.Build.VERSION.RELEASE, headers["app-os_version"])
        assertEquals(AppInfo.getAppCode(), headers["app-ac"])
        assertEquals("http://127.0.0.1", headers["Referer"])
    }

    companion object {
        lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            // Clearing the property keeps later test classes from aiming at a stopped server.
            System.clearProperty("gaia.api.baseUrl")
        }
    }
}
