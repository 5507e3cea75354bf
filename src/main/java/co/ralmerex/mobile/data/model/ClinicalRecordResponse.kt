package co.ralmerex.mobile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * "clinical_record" has no default, so a body without it fails to decode.
 */
@Serializable
data class ClinicalRecordResponse(
    @SerialName("clinical_record") val clinicalRecord: ClinicalRecord,
)
