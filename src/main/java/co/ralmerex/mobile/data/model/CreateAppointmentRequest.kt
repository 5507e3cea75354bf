/*
 * Builds the booking request body with snake_case JSON keys; officeId defaults to null, so callers
 * may leave it out when no office is chosen.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateAppointmentRequest(
    @SerialName("profile_id") val profileId: Long,
    @SerialName("profiles_service_id") val profilesServiceId: Long,
    @SerialName("starts_at") val startsAt: String,
    @SerialName("office_id") val officeId: Long? = null,
)
