/*
 * Deserializes a slots payload; absent fields default to no slots and no error.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SlotsResponse(
    val slots: List<Slot> = emptyList(),
    val error: String? = null,
)
