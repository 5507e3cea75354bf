package co.ralmerex.mobile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A doctor as listed and shown in detail. A missing avatar decodes as null, missing services as an
 * empty list and a missing verified flag as false.
 */
@Serializable
data class Doctor(
    val id: Long,
    @SerialName("display_name") val displayName: String,
    @SerialName("specialty_label") val specialtyLabel: String,
    @SerialName("place_label") val placeLabel: String,
    val verified: Boolean = false,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val services: List<OfferedService> = emptyList(),
)
