package co.ralmerex.mobile.data.api

import co.ralmerex.mobile.BuildConfig
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/**
 * Fábrica de Retrofit/Json para la API.
 */
object NetworkModule {

    /** Json tolerante a campos extra del backend y a nulls omitidos en las respuestas. */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        // With explicitNulls off, null fields are left out of request bodies, and nullable fields
        // missing from a response decode as null.
        explicitNulls = false
    }

    /**
     * Crea la API; los tokens se leen de sus proveedores en cada petición.
     */
    fun createApi(
        tokenProvider: () -> String?,
        visitTokenProvider: () -> String?,
    ): RalmerexApi {
        // Both token headers are redacted, so they never reach the log, even at BODY level in
        // debug builds.
        val logging = HttpLoggingInterceptor().apply {
            level = if (BuildConfig.DEBUG) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
            redactHeader("Authorization")
            redactHeader("X-Visit-Token")
        }

        // Interceptors run in the order they are added, so the logger sees the auth headers
        // already set and redacts them.
        val client = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(tokenProvider, visitTokenProvider))
            .addInterceptor(logging)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()

        // Retrofit requires the base URL to end with a slash.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("ralmerex.apiBaseUrl", BuildConfig.API_BASE_URL))
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(RalmerexApi::class.java)
    }
}
