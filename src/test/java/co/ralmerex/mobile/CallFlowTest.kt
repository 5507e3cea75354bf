/*
 * Follows a guest's telehealth call through the activity: starting it from home, speech heard by
 * the app reaching the visit's transcript, the doctor joining and writing an outcome through the
 * backend's control routes, hanging up, and registering afterwards. startCall opens each test and
 * takes the newest visit's id from the control list, and visit reads that visit back, transcript
 * included, to check what the app sent. Robolectric shadows provide the speech recognizer and the
 * permission answer.
 */
package co.ralmerex.mobile

import android.Manifest
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

/** Jobs 9 and 10: a guest's video call, followed to its end, and the account made after it. */
@RunWith(RobolectricTestRunner::class)
class CallFlowTest {
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /** Starts a call from home as a guest; returns the stand-in's visit. */
    private fun startCall(): String {
        compose.waitForText("Llamar a una médica ahora")
        compose.onNodeWithText("📞  Llamar a una médica ahora").performClick()
        compose.waitForText("Te conectamos con un médico general…")
        // The list also holds visits left by earlier tests on the same backend; its last entry is
        // taken as the one this call just made.
        return Backend.control("visits").getValue("visits").jsonArray.last().jsonObject.getValue("id").jsonPrimitive.content
    }

    /**
     * The control read needs no guest token and adds the transcript the app has sent.
     */
    private fun visit(id: String): JsonObject = Backend.control("visits/$id").getValue("visit").jsonObject

    @Test
    fun guestCallFollowsTheVisitToItsOutcome() {
        val recognizer = ComponentName(compose.activity, "speech.Recognizer")
        // A service answering the recognition-service intent makes the package manager report a
        // speech recognizer, so the app has one to create.
        shadowOf(compose.activity.packageManager).apply {
            addServiceIfNotPresent(recognizer)
            addIntentFilterForService(recognizer, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        }
        val id = startCall()
        // The first recognizer starts before the microphone is allowed and fails; allowing it starts listening anew.
        val refused = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        shadowOf(refused).triggerOnError(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS)
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Robolectric shows no dialog, so the last permission request is answered here by hand
        // with every permission granted, after grantPermissions made the checks pass.
        val request = shadowOf(compose.activity).lastRequestedPermission
        val granted = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted)
        // Lets the app handle the result; the test expects it to create and start a new
        // recognizer.
        compose.waitForIdle()
        val listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        assertNotSame(refused, listening)
        assertNotNull(shadowOf(listening).lastRecognizerIntent)
        // Joining moves the visit from waiting to live and gives it a doctor's name and a call
        // token; the app is expected to notice on its next poll.
        Backend.control("visits/$id/join", """{"doctor_name": "Dra. Camila Torres"}""")
        compose.waitForText("El médico te ve a pantalla completa.")
        compose.onNodeWithText("Dra. Camila Torres").assertExists()

        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("Me duele la cabeza")) }
        shadowOf(listening).triggerOnResults(heard)
        // Repeats the control read for up to 10 s until the heard words appear in the transcript
        // the app sent.
        compose.waitUntil(10_000) { "Me duele la cabeza" in visit(id).getValue("transcript").toString() }

        compose.onNodeWithText("Mostrar cuerpo").performClick()
        compose.waitForText("Ver al doctor")

        // An outcome written while the call is live stays on the visit and is shown to the patient
        // once the call ends.
        Backend.control(
            "visits/$id/outcome",
            """{"issue_explanation": "Cefalea tensional.", "bullet_points": ["Hidratación"],
               "instructions": "Descansar.", "prescription_body": "Acetaminofén 500 mg"}""",
        )
        // Hanging up after a doctor joined completes the visit, as the status check below
        // confirms.
        compose.onNodeWithText("Colgar").performClick()
        compose.waitForText("Tu visita")
        for (text in listOf("Cefalea tensional.", "• Hidratación", "Descansar.", "Acetaminofén 500 mg", "Crea tu cuenta")) {
            compose.onNodeWithText(text, substring = true).assertExists()
        }
        assertEquals("completed", visit(id).getValue("status").jsonPrimitive.content)
        compose.onNodeWithText("Ahora no").performClick()
        compose.waitForText("Especialistas disponibles")
    }

    @Test
    fun hangingUpBeforeAnyoneJoinsEndsTheCall() {
        val id = startCall()
        // Hanging up while the visit is still waiting cancels it instead.
        compose.onNodeWithText("Colgar").performClick()
        compose.waitForText("Llamada terminada")
        assertEquals("cancelled", visit(id).getValue("status").jsonPrimitive.content)
        compose.onNodeWithText("Volver").performClick()
        compose.waitForText("Especialistas disponibles")
    }

    @Test
    fun accountCreatedAfterTheCallClaimsTheVisit() {
        val id = startCall()
        // An empty body joins with the backend's default doctor name.
        Backend.control("visits/$id/join", "{}")
        compose.waitForText("El médico te ve a pantalla completa.")
        Backend.control("visits/$id/complete", """{"instructions": "Reposo."}""")
        compose.waitForText("Crea tu cuenta")
        compose.onNodeWithText("Crear cuenta").performClick()

        compose.waitForText("Registrarme")
        val fields = listOf("Nombre" to "Marta", "Apellido" to "Díaz", "Correo" to "marta.${System.nanoTime()}@example.com",
            "Celular" to "3201112233", "Contraseña" to "secreto")
        for ((label, value) in fields) compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(value)
        compose.onNodeWithText("Registrarme").performClick()

        // Registering is expected to claim the guest visit, after which the backend reports that
        // it no longer needs an account and the prompt is gone.
        compose.waitForText("Listo")
        compose.onNodeWithText("Reposo.").assertExists()
        compose.onNodeWithText("Crea tu cuenta", substring = true).assertDoesNotExist()
        assertEquals("false", visit(id).getValue("needs_account").jsonPrimitive.content)
        compose.onNodeWithText("Listo").performClick()
        compose.waitForText("Marta 👋")
    }
}
