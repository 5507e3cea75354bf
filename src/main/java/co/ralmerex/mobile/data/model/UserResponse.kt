package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

/**
 * "user" has no default, so a body without it fails to decode.
 */
@Serializable
data class UserResponse(
    val user: User,
)
