/*
 * Holds upcoming and past appointments; either list decodes as empty when its field is absent.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AppointmentsResponse(
    val upcoming: List<Appointment> = emptyList(),
    val past: List<Appointment> = emptyList(),
)
