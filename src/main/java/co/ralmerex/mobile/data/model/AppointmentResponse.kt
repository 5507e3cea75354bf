/*
 * Decodes a response body whose only field is one required appointment.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AppointmentResponse(
    val appointment: Appointment,
)
