/*
 * Serializable wrapper for a list of doctors, defaulting to empty when absent.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DoctorsResponse(
    val doctors: List<Doctor> = emptyList(),
)
