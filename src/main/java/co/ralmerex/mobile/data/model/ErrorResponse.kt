/*
 * Serializable error body whose two text fields default to null when missing.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(
    val error: String? = null,
    val message: String? = null,
)
