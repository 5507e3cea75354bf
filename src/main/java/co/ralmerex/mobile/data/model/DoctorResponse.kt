/*
 * Decodes a JSON object whose doctor key, required since it has no default, holds one Doctor.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DoctorResponse(val doctor: Doctor)
