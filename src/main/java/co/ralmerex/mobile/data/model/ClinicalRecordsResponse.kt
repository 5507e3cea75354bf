/*
 * Decodes the clinical_records array into ClinicalRecord items; if the key is missing, the list
 * defaults to empty instead of failing.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClinicalRecordsResponse(
    @SerialName("clinical_records")
    val clinicalRecords: List<ClinicalRecord> = emptyList(),
)
