/*
 * One time slot decoded from JSON, with its start and end times kept as unparsed strings.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only starts_at and label must be present; the other keys default to null when absent.
 */
@Serializable
data class Slot(
    @SerialName("starts_at") val startsAt: String,
    @SerialName("ends_at") val endsAt: String? = null,
    val label: String,
    @SerialName("office_id") val officeId: Long? = null,
    @SerialName("place_label") val placeLabel: String? = null,
)
