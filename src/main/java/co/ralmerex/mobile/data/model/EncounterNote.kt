/*
 * Holds one encounter note decoded from JSON with kotlinx.serialization, where @SerialName maps
 * snake_case keys to the Kotlin properties.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, kind, kindLabel and recordedAt lack defaults, so input missing any of them fails to
 * decode; the other fields become null when absent, and recordedAt stays an unparsed String.
 */
@Serializable
data class EncounterNote(
    val id: Long,
    val kind: String,
    @SerialName("kind_label") val kindLabel: String,
    @SerialName("recorded_at") val recordedAt: String,
    @SerialName("service_name") val serviceName: String? = null,
    @SerialName("author_name") val authorName: String? = null,
    @SerialName("author_license_code") val authorLicenseCode: String? = null,
    @SerialName("external_system_name") val externalSystemName: String? = null,
    // Contenido SOAP / admision.
    @SerialName("motivo_consulta") val motivoConsulta: String? = null,
    @SerialName("enfermedad_actual") val enfermedadActual: String? = null,
    val antecedentes: String? = null,
    @SerialName("examen_fisico") val examenFisico: String? = null,
    @SerialName("analisis_diagnostico") val analisisDiagnostico: String? = null,
    @SerialName("plan_manejo") val planManejo: String? = null
)
