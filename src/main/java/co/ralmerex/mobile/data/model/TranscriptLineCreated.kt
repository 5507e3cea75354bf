/*
 * Holds an optional transcript line, which decodes as null when absent or null.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class TranscriptLineCreated(
    val line: TranscriptLinePayload? = null,
)
