package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

/**
 * A clinical record of the signed-in patient. A missing "notes" key decodes as an empty list.
 */
@Serializable
data class ClinicalRecord(
    val id: Long,
    val notes: List<EncounterNote> = emptyList(),
)
