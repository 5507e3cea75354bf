/*
 * Gathers the remote API and the persisted session store behind one entry point for sign-in,
 * doctor search, appointments, clinical records and telehealth visits. Login and register both end
 * in persist, which sets the injected tokenHolder, saves the token with name and email, and
 * publishes the user on currentUser. restoreSession reads the stored token back and confirms it
 * with api.me. Telehealth calls default their guest token from visitTokenHolder, which only
 * startTelehealthVisit fills.
 */
package co.ralmerex.mobile.data.repository

import co.ralmerex.mobile.data.api.RalmerexApi
import co.ralmerex.mobile.data.model.Appointment
import co.ralmerex.mobile.data.model.AppointmentsResponse
import co.ralmerex.mobile.data.model.Category
import co.ralmerex.mobile.data.model.ClinicalRecord
import co.ralmerex.mobile.data.model.CreateAppointmentRequest
import co.ralmerex.mobile.data.model.Doctor
import co.ralmerex.mobile.data.model.LoginRequest
import co.ralmerex.mobile.data.model.RegisterRequest
import co.ralmerex.mobile.data.model.Slot
import co.ralmerex.mobile.data.model.TelehealthVisit
import co.ralmerex.mobile.data.model.TranscriptLineRequest
import co.ralmerex.mobile.data.model.User
import co.ralmerex.mobile.data.session.SessionStore
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import retrofit2.HttpException

class RalmerexRepository(
    private val api: RalmerexApi,
    private val sessionStore: SessionStore,
    private val tokenHolder: AtomicReference<String?>,
    private val visitTokenHolder: AtomicReference<String?>,
) {
    /**
     * Stays null until persist or a successful restoreSession sets it, and logout resets it to
     * null.
     */
    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser

    /**
     * Takes only the first value from the token flow, so it returns the stored token once rather
     * than following later changes.
     */
    suspend fun storedToken(): String? = sessionStore.token.first()

    suspend fun login(email: String, password: String): User {
        // Only the email is trimmed; the password is sent exactly as typed.
        val response = api.login(LoginRequest(email.trim(), password))
        persist(response.token, response.user)
        return response.user
    }

    /**
     * Every field except the password is trimmed before sending.
     */
    suspend fun register(firstName: String, lastName: String, email: String, phone: String, password: String): User {
        val response = api.register(
            RegisterRequest(
                email = email.trim(),
                password = password,
                phone = phone.trim(),
                firstName = firstName.trim(),
                lastName = lastName.trim(),
            )
        )
        persist(response.token, response.user)
        return response.user
    }

    suspend fun restoreSession(): User? {
        val token = storedToken()
        // The holder takes the stored value before the blank check, so a missing token also
        // replaces any earlier in-memory token.
        tokenHolder.set(token)
        if (token.isNullOrBlank()) return null

        return runCatching { api.me().user }
            .onSuccess { _currentUser.value = it }
            .onFailure {
                // Any failure drops the in-memory token, so later calls go without it, even when a
                // non-401 failure keeps the stored session for the next restore.
                tokenHolder.set(null)
                // Only a token the backend refuses is stale; other failures keep the stored session.
                if (it is HttpException && it.code() == 401) sessionStore.clear()
            }
            .getOrNull()
    }

    suspend fun logout() {
        // The local session is cleared even if the server call fails.
        runCatching { api.logout() }
        // Runs after the server call whatever its outcome, since runCatching swallows that call's
        // errors.
        tokenHolder.set(null)
        sessionStore.clear()
        _currentUser.value = null
    }

    suspend fun categories(): List<Category> = api.categories().categories

    suspend fun doctors(specialty: String?, city: String?): List<Doctor> =
        api.doctors(specialty?.ifBlank { null }, city?.ifBlank { null }).doctors

    suspend fun doctor(id: Long): Doctor = api.doctor(id).doctor

    suspend fun slots(doctorId: Long, serviceId: Long, date: String): List<Slot> =
        api.slots(doctorId, serviceId, date).slots

    suspend fun createAppointment(request: CreateAppointmentRequest): Appointment =
        api.createAppointment(request).appointment

    suspend fun appointments(): AppointmentsResponse = api.appointments()

    suspend fun appointment(id: Long): Appointment = api.appointment(id).appointment

    suspend fun cancelAppointment(id: Long): Appointment = api.cancelAppointment(id).appointment

    suspend fun clinicalRecords(): List<ClinicalRecord> = api.clinicalRecords().clinicalRecords

    suspend fun clinicalRecord(id: Long): ClinicalRecord = api.clinicalRecord(id).clinicalRecord

    suspend fun startTelehealthVisit(): TelehealthVisit {
        val visit = api.startTelehealthVisit().visit
        // Storing the guest token here is what gives the later telehealth calls their default
        // token.
        visitTokenHolder.set(visit.guestToken)
        return visit
    }

    /**
     * The default is read at each call, so it reflects the most recently started visit. An
     * explicit null sends no token.
     */
    suspend fun telehealthVisit(id: Long, guestToken: String? = visitTokenHolder.get()): TelehealthVisit =
        api.telehealthVisit(id, guestToken).visit

    suspend fun hangupTelehealthVisit(id: Long, guestToken: String? = visitTokenHolder.get()): TelehealthVisit =
        api.hangupTelehealthVisit(id, guestToken).visit

    /**
     * No guest token is passed to a claim.
     */
    suspend fun claimTelehealthVisit(id: Long): TelehealthVisit =
        api.claimTelehealthVisit(id).visit

    suspend fun addTranscriptLine(id: Long, body: String, guestToken: String? = visitTokenHolder.get()) {
        // Failures to send a transcript line are ignored.
        runCatching { api.addTranscriptLine(id, guestToken, TranscriptLineRequest(body = body)) }
    }

    /**
     * Called only after a successful response, so a failed login or register throws before any
     * session state changes.
     */
    private suspend fun persist(token: String, user: User) {
        tokenHolder.set(token)
        sessionStore.save(token, user.displayName, user.email)
        _currentUser.value = user
    }
}
