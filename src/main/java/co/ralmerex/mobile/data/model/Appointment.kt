/*
 * Describes one appointment decoded from JSON with kotlinx.serialization, where SerialName maps
 * snake_case keys to properties. Keys for properties with defaults may be absent from the input,
 * but a missing key without a default makes decoding fail.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Times and price stay strings, so callers parse them; an absent duration_minutes decodes as 30.
 */
@Serializable
data class Appointment(
    val id: Long,
    val status: String,
    @SerialName("status_label") val statusLabel: String,
    @SerialName("starts_at") val startsAt: String,
    @SerialName("ends_at") val endsAt: String? = null,
    @SerialName("duration_minutes") val durationMinutes: Int = 30,
    val price: String,
    val notes: String? = null,
    @SerialName("doctor_name") val doctorName: String,
    @SerialName("service_name") val serviceName: String,
    @SerialName("place_label") val placeLabel: String,
    val upcoming: Boolean = false,
    val cancellable: Boolean = false,
    val documented: Boolean = false,
    @SerialName("profile_id") val profileId: Long? = null,
    @SerialName("profiles_service_id") val profilesServiceId: Long? = null,
    @SerialName("office_id") val officeId: Long? = null,
    @SerialName("payment_url") val paymentUrl: String? = null,
)
