/*
 * Carries account sign-up fields, serialized to JSON with snake_case name keys.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so all are required.
 */
@Serializable
data class RegisterRequest(
    val email: String,
    val password: String,
    val phone: String,
    @SerialName("first_name") val firstName: String,
    @SerialName("last_name") val lastName: String,
)
