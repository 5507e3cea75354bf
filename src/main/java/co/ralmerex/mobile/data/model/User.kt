package co.ralmerex.mobile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in patient. Only displayName and email are required; a missing first name or phone
 * decodes as null.
 */
@Serializable
data class User(
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("display_name") val displayName: String,
    val email: String,
    val phone: String? = null,
)
