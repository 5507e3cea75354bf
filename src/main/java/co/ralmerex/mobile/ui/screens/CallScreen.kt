/*
 * Shows a telehealth call screen that picks a view from the call state: a spinner while loading,
 * an error panel when no visit exists, a summary once the visit is completed, a notice when it is
 * cancelled, and otherwise the live call. The live call joins a LiveKit room with the visit's URL
 * and token. While it runs, Android speech recognition turns what the user says into text and
 * passes it out through onTranscript. Camera, hangup, close and account actions go back to the
 * caller through callbacks, so the caller owns the visit and camera state.
 */
package co.ralmerex.mobile.ui.screens

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import co.ralmerex.mobile.data.model.TelehealthVisit
import co.ralmerex.mobile.ui.components.ErrorBanner
import co.ralmerex.mobile.ui.components.RalmerexButton
import co.ralmerex.mobile.ui.theme.Card
import co.ralmerex.mobile.ui.theme.Cream
import co.ralmerex.mobile.ui.theme.Ink
import co.ralmerex.mobile.ui.theme.Muted
import co.ralmerex.mobile.ui.theme.TealDark
import io.livekit.android.compose.local.RoomScope
import io.livekit.android.room.Room
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.Track
import java.util.Locale

@Composable
fun CallScreen(
    state: CallUiState,
    onHangup: () -> Unit,
    onToggleCamera: () -> Unit,
    onTranscript: (String) -> Unit,
    onClose: () -> Unit,
    onCreateAccount: () -> Unit,
) {
    // A recognizer started before the microphone was allowed fails for good, so granting it starts a new one.
    var micGranted by remember { mutableStateOf(false) }
    // Only the RECORD_AUDIO result sets micGranted. Denying the camera does not change it, and a
    // missing entry counts as denied.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { micGranted = it[Manifest.permission.RECORD_AUDIO] == true }

    // The key never changes, so the permission request runs once each time this screen enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))
    }

    when {
        // Branch order matters. The spinner shows only while loading and no visit exists yet; once
        // a visit is present, the loading flag is ignored.
        state.loading && state.visit == null -> Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) { CircularProgressIndicator(color = TealDark) }
        state.visit == null -> Column(
            Modifier.fillMaxSize().background(Cream).padding(24.dp),
        ) {
            // Falls back to a fixed message when the state carries no error text.
            ErrorBanner(state.error ?: "No se pudo iniciar la llamada.")
            Spacer(Modifier.height(16.dp))
            RalmerexButton("Volver", onClick = onClose)
        }
        // Only the exact statuses "completed" and "cancelled" leave the live call. Any other
        // value, "waiting" included, reaches LiveCall.
        state.visit.status == "completed" -> OutcomeScreen(
            visit = state.visit,
            onClose = onClose,
            onCreateAccount = onCreateAccount,
        )
        state.visit.status == "cancelled" -> Column(
            Modifier.fillMaxSize().background(Cream).padding(24.dp),
        ) {
            Text("Llamada terminada", style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(16.dp))
            RalmerexButton("Volver", onClick = onClose)
        }
        else -> LiveCall(
            visit = state.visit,
            examCamera = state.examCamera,
            micGranted = micGranted,
            onHangup = onHangup,
            onToggleCamera = onToggleCamera,
            onTranscript = onTranscript,
        )
    }
}

@Composable
private fun LiveCall(
    visit: TelehealthVisit,
    examCamera: Boolean,
    micGranted: Boolean,
    onHangup: () -> Unit,
    onToggleCamera: () -> Unit,
    onTranscript: (String) -> Unit,
) {
    val context = LocalContext.current
    // Set only by RoomScope's onConnected. Until then the camera button cannot reach a track.
    var room by remember { mutableStateOf<Room?>(null) }
    var videoError by remember { mutableStateOf<String?>(null) }
    // URL and token are remembered from the first visit seen. They change later only through the
    // effect below, so a new visit object does not reset them.
    var livekitUrl by remember { mutableStateOf(visit.livekitUrl.orEmpty()) }
    var token by remember { mutableStateOf(visit.livekitToken.orEmpty()) }

    // Copies the pair in only while the held URL is still blank and the visit now has both values.
    // For example, a visit that first arrives with a null URL holds "", and a later update
    // carrying both fills them in. After that, further URL changes are ignored.
    LaunchedEffect(visit.id, visit.livekitUrl, visit.livekitToken) {
        if (livekitUrl.isBlank() && !visit.livekitUrl.isNullOrBlank() && !visit.livekitToken.isNullOrBlank()) {
            livekitUrl = visit.livekitUrl.orEmpty()
            token = visit.livekitToken.orEmpty()
        }
    }

    // The room is mounted only when both values are non-blank; otherwise only the overlay and
    // buttons show.
    val canConnect = livekitUrl.isNotBlank() && token.isNotBlank()

    // Keyed on visit.id and micGranted. When either changes, the old recognizer is stopped and
    // destroyed, and a new one is built. This is how a false-to-true grant gets a working
    // recognizer.
    DisposableEffect(visit.id, micGranted) {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            return@DisposableEffect onDispose {}
        }
        val recognizer = SpeechRecognizer.createSpeechRecognizer(context)
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form")
            // Builds the language tag "es-CO" for Spanish as spoken in Colombia.
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale("es", "CO").toLanguageTag())
            // With partial results off, text reaches onTranscript only from onResults, once per
            // finished utterance.
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false)
        }
        // Listening restarts after results and after a pause with nothing recognised, so recognition runs
        // continuously; other errors stop it. Restart failures are swallowed by runCatching.
        recognizer.setRecognitionListener(object : RecognitionListener {
                override fun onResults(results: Bundle?) {
                    // Only the top candidate is passed on; missing or blank results are dropped.
                    val text = results
                        ?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                        ?.firstOrNull()
                    if (!text.isNullOrBlank()) onTranscript(text)
                    runCatching { recognizer.startListening(intent) }
                }

                // Any other error code leaves the recognizer idle until this effect is disposed or
                // re-keyed.
                override fun onError(error: Int) {
                    if (error == SpeechRecognizer.ERROR_NO_MATCH ||
                        error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT
                    ) {
                        runCatching { recognizer.startListening(intent) }
                    }
                }

                override fun onReadyForSpeech(params: Bundle?) = Unit
                override fun onBeginningOfSpeech() = Unit
                override fun onRmsChanged(rmsdB: Float) = Unit
                override fun onBufferReceived(buffer: ByteArray?) = Unit
                override fun onEndOfSpeech() = Unit
                override fun onPartialResults(partialResults: Bundle?) = Unit
                override fun onEvent(eventType: Int, params: Bundle?) = Unit
            })
        // Starts the first listening session; later sessions are started from the listener.
        runCatching { recognizer.startListening(intent) }
        // Leaving composition destroys the recognizer; it must not be used afterwards.
        onDispose {
            runCatching { recognizer.stopListening() }
            runCatching { recognizer.destroy() }
        }
    }

    Box(Modifier.fillMaxSize().background(Ink)) {
        if (canConnect) {
            // Connects with microphone and camera enabled. A successful connection stores the room
            // and clears any earlier video error.
            RoomScope(
                url = livekitUrl,
                token = token,
                audio = true,
                video = true,
                connect = true,
                onConnected = {
                    room = it
                    videoError = null
                },
                onError = { _, error ->
                    val message = error?.message.orEmpty()
                    if (!message.contains("not disconnected", ignoreCase = true)) {
                        // Errors whose message contains "not disconnected" leave videoError
                        // unchanged. A blank message shows a fixed fallback instead.
                        videoError = message.ifBlank { "No se pudo conectar el video." }
                    }
                },
            ) {
                VideoRenderer(Modifier.fillMaxSize())
            }
        }

        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .padding(16.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Card.copy(alpha = 0.92f))
                .padding(14.dp),
        ) {
            // Uses a generic doctor label when the visit names no doctor.
            Text(visit.doctorName ?: "Médico general", color = Ink, style = MaterialTheme.typography.titleLarge)
            // Text priority is a connection error, then the server's patientMessage, then a line
            // chosen by status ("waiting" or anything else).
            Text(
                videoError
                    ?: visit.patientMessage
                    ?: if (visit.status == "waiting") "Te conectamos con un médico general…"
                    else "El médico te ve a pantalla completa.",
                color = Muted,
            )
        }

        Row(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(16.dp),
        ) {
            Box(Modifier.weight(1f)) {
                // The label follows the caller's examCamera flag, not the camera actually in use.
                RalmerexButton(
                    text = if (examCamera) "Ver al doctor" else "Mostrar cuerpo",
                    onClick = {
                        val camera = room?.localParticipant
                            ?.getTrackPublication(Track.Source.CAMERA)
                            ?.track as? LocalVideoTrack
                        camera?.switchCamera()
                        onToggleCamera()
                    },
                )
            }
            Spacer(Modifier.width(10.dp))
            Box(Modifier.weight(1f)) {
                RalmerexButton(
                    text = "Colgar",
                    onClick = onHangup,
                )
            }
        }
    }
}

@Composable
fun OutcomeScreen(
    visit: TelehealthVisit,
    onClose: () -> Unit,
    onCreateAccount: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(Cream)
            .padding(20.dp),
    ) {
        Text("Tu visita", style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(12.dp))
        Text("Qué es el problema", style = MaterialTheme.typography.titleMedium)
        // A null explanation shows "—", a blank one shows a fixed fallback sentence, and any other
        // text shows as is.
        Text(visit.issueExplanation?.ifBlank { "El médico lo dejó en el script." } ?: "—", color = Muted)
        Spacer(Modifier.height(12.dp))
        // The heading and bullets are left out entirely when the list is empty.
        if (visit.bulletPoints.isNotEmpty()) {
            Text("Puntos", style = MaterialTheme.typography.titleMedium)
            visit.bulletPoints.forEach { Text("• $it", color = Muted) }
            Spacer(Modifier.height(12.dp))
        }
        Text("Indicaciones", style = MaterialTheme.typography.titleMedium)
        // Null and blank values both show "—" here and for the prescription below.
        Text(visit.instructions?.ifBlank { "—" } ?: "—", color = Muted)
        Spacer(Modifier.height(12.dp))
        Text("Receta", style = MaterialTheme.typography.titleMedium)
        Text(visit.prescriptionBody?.ifBlank { "—" } ?: "—", color = Muted)
        Spacer(Modifier.height(24.dp))
        // When an account is needed, a prompt and a create button are added, and the close
        // button's label changes to match.
        if (visit.needsAccount) {
            Text("Crea tu cuenta para guardar y recibir la receta.", color = Muted)
            Spacer(Modifier.height(12.dp))
            RalmerexButton("Crear cuenta", onClick = onCreateAccount)
            Spacer(Modifier.height(8.dp))
        }
        RalmerexButton(if (visit.needsAccount) "Ahora no" else "Listo", onClick = onClose)
    }
}
