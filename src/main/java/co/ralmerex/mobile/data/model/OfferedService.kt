/*
 * Holds one offered service decoded from snake_case JSON.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent service_id, duration_minutes or is_online become null, 30 and false; price stays text.
 */
@Serializable
data class OfferedService(
    val id: Long,
    @SerialName("service_id") val serviceId: Long? = null,
    val name: String,
    val price: String,
    @SerialName("duration_minutes") val durationMinutes: Int = 30,
    @SerialName("is_online") val isOnline: Boolean = false,
)
