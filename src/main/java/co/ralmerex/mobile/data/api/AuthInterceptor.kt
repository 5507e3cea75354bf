package co.ralmerex.mobile.data.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adjunta `Accept: application/json` a cada petición y, cuando hay tokens, los headers
 * `Authorization: Bearer <token>` y `X-Visit-Token`. Los tokens se leen de sus proveedores
 * en cada petición.
 */
class AuthInterceptor(
    private val tokenProvider: () -> String?,
    private val visitTokenProvider: () -> String?,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // header() replaces any Accept the original request already carried.
        val builder = original.newBuilder()
            .header("Accept", "application/json")

        // A null or blank token adds no header, so requests with no session go out without
        // Authorization.
        tokenProvider()?.takeIf { it.isNotBlank() }?.let {
            builder.header("Authorization", "Bearer $it")
        }
        // The visit token is handled on its own, so it can be sent with or without a session
        // token.
        visitTokenProvider()?.takeIf { it.isNotBlank() }?.let {
            builder.header("X-Visit-Token", it)
        }
        return chain.proceed(builder.build())
    }
}
