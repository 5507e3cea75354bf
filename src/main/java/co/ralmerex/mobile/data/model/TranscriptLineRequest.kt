/*
 * Serializable transcript line to send, where body is required and speaker defaults to "patient".
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class TranscriptLineRequest(
    val speaker: String = "patient",
    val body: String,
)
