/*
 * Decoded session payload pairing a token with its User; the serializer requires both fields.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SessionResponse(
    val token: String,
    val user: User,
)
