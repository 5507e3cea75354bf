/*
 * Checks the rules under the data layer without screens: the message toUserMessage gives each kind
 * of failure, the headers AuthInterceptor sets, the base URL setting NetworkModule reads, the
 * dropping of blank search filters, and a visit's waiting and finished states. answering builds an
 * OkHttpClient whose last interceptor records each request and replies 200 with a fixed body, so
 * what would be sent can be inspected without a server.
 */
package co.ralmerex.mobile

import androidx.test.core.app.ApplicationProvider
import co.ralmerex.mobile.data.api.ApiException
import co.ralmerex.mobile.data.api.AuthInterceptor
import co.ralmerex.mobile.data.api.NetworkModule
import co.ralmerex.mobile.data.api.RalmerexApi
import co.ralmerex.mobile.data.api.toUserMessage
import co.ralmerex.mobile.data.model.TelehealthVisit
import co.ralmerex.mobile.data.repository.RalmerexRepository
import co.ralmerex.mobile.data.session.SessionStore
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Retrofit

/** The rules the jobs rest on: error messages, request headers, the base URL setting, search filters, visit states. */
@RunWith(RobolectricTestRunner::class)
class RequestRulesTest {
    /**
     * Only the base URL test talks to the backend; the rule sets the URL it reads.
     */
    @get:Rule val backend = Backend()

    private val json = "application/json".toMediaType()

    /** A client whose last interceptor answers [body] and keeps the request that reached it. */
    private fun answering(body: String, vararg interceptors: Interceptor): Pair<OkHttpClient, MutableList<Request>> {
        val sent = mutableListOf<Request>()
        // The recording interceptor comes after the ones passed in, so it sees the request as they
        // left it; it never calls proceed, so nothing reaches the network.
        val client = OkHttpClient.Builder().apply { interceptors.forEach { addInterceptor(it) } }.addInterceptor { chain ->
            sent += chain.request()
            okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(body.toResponseBody(json)).build()
        }.build()
        return client to sent
    }

    /**
     * Response.error builds a failed Retrofit response, and HttpException wraps it as a failed
     * call would.
     */
    private fun httpError(code: Int, body: String) = HttpException(retrofit2.Response.error<Any>(code, body.toResponseBody(json)))

    @Test
    fun userMessagesByKindOfFailure() {
        assertEquals("Tal cual", ApiException("Tal cual").toUserMessage())
        // When the body has both, error is preferred over message.
        assertEquals("Correo tomado", httpError(422, """{"error": "Correo tomado", "message": "otro"}""").toUserMessage())
        assertEquals("Solo mensaje", httpError(500, """{"message": "Solo mensaje"}""").toUserMessage())
        // A body that is not JSON falls back to the generic text.
        assertEquals("No se pudo completar la solicitud.", httpError(502, "<html>Bad gateway</html>").toUserMessage())
        assertTrue(IOException("refused").toUserMessage().startsWith("Sin conexión."))
        assertEquals("Algo salió mal.", IllegalStateException().toUserMessage())
    }

    @Test
    fun authInterceptorSendsJsonAcceptAndOnlyTheTokensItHas() {
        var token: String? = null
        // A blank visit token is expected to count as none and not be sent.
        var visitToken: String? = " "
        val (client, sent) = answering("", AuthInterceptor({ token }, { visitToken }))
        // The request's own Accept header is expected to be replaced, leaving only
        // application/json.
        val request = Request.Builder().url("http://localhost/api/v1/me").header("Accept", "text/html").build()
        client.newCall(request).execute().close()
        token = "abc"
        visitToken = "visit-1"
        client.newCall(request).execute().close()

        val (guest, signedIn) = sent
        assertEquals(listOf("application/json"), guest.headers("Accept"))
        assertNull(guest.header("Authorization"))
        assertNull(guest.header("X-Visit-Token"))
        assertEquals("Bearer abc", signedIn.header("Authorization"))
        assertEquals("visit-1", signedIn.header("X-Visit-Token"))
    }

    @Test
    fun baseUrlSettingPointsTheApiAtTheBackend() = runBlocking {
        // createApi gets no tokens and no URL, so it reaches the backend only through the setting
        // the rule made.
        assertFalse(NetworkModule.createApi({ null }, { null }).categories().categories.isEmpty())
    }

    @Test
    fun blankSearchFiltersAreSentAsNone() = runBlocking {
        val (client, sent) = answering("""{"doctors": []}""")
        // The base URL ends in a slash, as Retrofit requires.
        val api = Retrofit.Builder().baseUrl("http://localhost/api/v1/").client(client)
            .addConverterFactory(Json.asConverterFactory(json)).build().create(RalmerexApi::class.java)
        val store = SessionStore(ApplicationProvider.getApplicationContext())
        val repository = RalmerexRepository(api, store, AtomicReference(), AtomicReference())
        repository.doctors(" ", "")
        repository.doctors("cardio", " ")
        // A null query means no question mark at all: both blank filters were left out, and on the
        // second call only the non-blank one was sent.
        assertNull(sent[0].url.query)
        assertEquals("specialty=cardio", sent[1].url.query)
    }

    @Test
    fun visitWaitsUntilADoctorJoinsAndIsFinishedOnceCompletedOrCancelled() {
        fun visit(status: String) = TelehealthVisit(id = 1, status = status)
        // Both waiting statuses count as waiting; live is neither waiting nor finished.
        assertTrue(visit("waiting").waiting && visit("waiting_specialist").waiting)
        assertFalse(visit("live").waiting || visit("live").finished)
        assertTrue(visit("completed").finished && visit("cancelled").finished)
    }
}
