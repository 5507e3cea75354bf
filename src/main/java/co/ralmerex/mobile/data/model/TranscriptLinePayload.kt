/*
 * Serializable transcript line whose fields all default to null, so absent keys still decode.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class TranscriptLinePayload(
    val id: Long? = null,
    val speaker: String? = null,
    val body: String? = null,
)
