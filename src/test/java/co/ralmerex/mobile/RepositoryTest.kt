/*
 * Calls the app's repository directly, with no screen, against the backend: listing, reading,
 * booking and cancelling appointments, reading clinical records, logging out with the backend out
 * of reach, and sending a transcript line the backend refuses. Robolectric supplies the
 * application that holds the repository and sessionStore.
 */
package co.ralmerex.mobile

import androidx.test.core.app.ApplicationProvider
import co.ralmerex.mobile.data.api.toUserMessage
import co.ralmerex.mobile.data.model.CreateAppointmentRequest
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 11 and 12 (appointments, clinical records) and the session rules, through the app's repository. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    @get:Rule val backend = Backend()

    private val app = ApplicationProvider.getApplicationContext<RalmerexMobileApplication>()

    /**
     * Gives the exception the call threw, or null when it succeeded, so its user message can be
     * compared with the expected text.
     */
    private fun failure(block: suspend () -> Unit) = runBlocking { runCatching { block() }.exceptionOrNull() }

    @Test
    fun appointmentsListReadSlotsBookAndCancel() = runBlocking {
        val repository = app.repository
        repository.login("ana@example.com", "secreto123")
        val listed = repository.appointments()
        assertEquals("Traer exámenes de sangre.", listed.upcoming.single().notes)
        assertEquals("Atendida", listed.past.single().statusLabel)
        assertEquals("Dra. Laura Méndez", repository.appointment(listed.upcoming.single().id).doctorName)

        val date = LocalDate.now().plusDays(7).toString()
        val slots = repository.slots(doctorId = 2, serviceId = 201, date = date)
        // Slots are 40 minutes apart, and the backend offers one only when it ends by closing
        // time, so 17:20, ending at 18:00, is the last expected.
        assertEquals(listOf("14:00", "14:40", "15:20", "16:00", "16:40", "17:20"), slots.map { it.label })
        val request = CreateAppointmentRequest(2, 201, slots.first().startsAt, slots.first().officeId)
        val booked = repository.createAppointment(request)
        assertTrue(booked.upcoming && booked.cancellable)
        // The booked slot now overlaps a confirmed appointment, so the same request is refused.
        assertEquals("Ese horario ya no está disponible.", failure { repository.createAppointment(request) }?.toUserMessage())
        assertFalse(repository.slots(2, 201, date).any { it.startsAt == booked.startsAt })

        assertEquals("cancelled", repository.cancelAppointment(booked.id).status)
        assertEquals("Esta cita ya no se puede cancelar.", failure { repository.cancelAppointment(booked.id) }?.toUserMessage())
        // A cancelled appointment no longer blocks its time, so the slot is free again.
        assertTrue(repository.slots(2, 201, date).any { it.startsAt == booked.startsAt })
    }

    @Test
    fun clinicalRecordsListAndReadWithNotes() = runBlocking {
        val repository = app.repository
        repository.login("ana@example.com", "secreto123")
        val record = repository.clinicalRecords().single()
        // Notes come only with a single record; the list leaves them out.
        val note = repository.clinicalRecord(record.id).notes.single()
        assertEquals("Cefalea tensional.", note.analisisDiagnostico)
        assertEquals("Dra. Camila Torres", note.authorName)
    }

    @Test
    fun logoutClearsTheLocalSessionEvenWhenTheBackendIsOutOfReach() = runBlocking {
        // The repository is obtained while the base URL names a closed port, so logout's call to
        // the backend fails.
        val repository = Backend.offline { app.repository }
        app.sessionStore.save("token", "Ana Gómez", "ana@example.com")
        repository.logout()
        assertNull(app.sessionStore.token.first())
        assertNull(repository.currentUser.value)
    }

    /**
     * The backend's visit ids start above 1000, so it answers 404 for visit 1; the test passes
     * when no exception escapes.
     */
    @Test
    fun refusedTranscriptLinesAreIgnored() = runBlocking {
        // A visit this app never started: the backend refuses the line, and the call goes on.
        app.repository.addTranscriptLine(id = 1, body = "Hola", guestToken = "not-this-visit")
    }
}
