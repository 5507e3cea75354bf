/*
 * Wraps a required visit object, so decoding fails if the field is missing.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class TelehealthVisitResponse(
    val visit: TelehealthVisit,
)
