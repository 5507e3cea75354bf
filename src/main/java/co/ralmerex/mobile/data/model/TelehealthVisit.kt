package co.ralmerex.mobile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A telehealth visit as received from the backend.
 */
@Serializable
data class TelehealthVisit(
    val id: Long,
    val status: String,
    @SerialName("guest_token") val guestToken: String? = null,
    @SerialName("room_key") val roomKey: String? = null,
    @SerialName("patient_message") val patientMessage: String? = null,
    @SerialName("doctor_name") val doctorName: String? = null,
    @SerialName("general_doctor_name") val generalDoctorName: String? = null,
    @SerialName("specialist_doctor_name") val specialistDoctorName: String? = null,
    @SerialName("issue_explanation") val issueExplanation: String? = null,
    @SerialName("bullet_points") val bulletPoints: List<String> = emptyList(),
    val instructions: String? = null,
    @SerialName("prescription_body") val prescriptionBody: String? = null,
    @SerialName("record_audio") val recordAudio: Boolean = false,
    @SerialName("needs_account") val needsAccount: Boolean = false,
    val live: Boolean = false,
    @SerialName("call_url") val callUrl: String? = null,
    // LiveKit server URL and access token used to join the call.
    @SerialName("livekit_url") val livekitUrl: String? = null,
    @SerialName("livekit_token") val livekitToken: String? = null,
) {
    /** True while the visit is waiting for a doctor or a specialist. */
    val waiting: Boolean get() = status == "waiting" || status == "waiting_specialist"
    val finished: Boolean get() = status == "completed" || status == "cancelled"
}
