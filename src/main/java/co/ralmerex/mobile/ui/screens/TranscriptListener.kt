package co.ralmerex.mobile.ui.screens

import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer

/**
 * Listening restarts after results and after a pause with nothing recognised, so recognition runs
 * continuously; other errors stop it. Restart failures are swallowed by runCatching.
 */
private class TranscriptListener(
    private val recognizer: SpeechRecognizer,
    private val intent: Intent,
    private val onTranscript: (String) -> Unit
) : RecognitionListener {
    override fun onReadyForSpeech(params: Bundle?) = Unit
    override fun onBeginningOfSpeech() = Unit
    override fun onRmsChanged(rmsdB: Float) = Unit
    override fun onBufferReceived(buffer: ByteArray?) = Unit
    override fun onEndOfSpeech() = Unit
    override fun onError(error: Int) {
        if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
            runCatching { recognizer.startListening(intent) }
        }
    }
    override fun onResults(results: Bundle?) {
        // Only the top candidate is passed on; missing or blank results are dropped.
        results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
            ?.takeIf { it.isNotBlank() }?.let(onTranscript)
        runCatching { recognizer.startListening(intent) }
    }
    override fun onPartialResults(partialResults: Bundle?) = Unit
    override fun onEvent(eventType: Int, params: Bundle?) = Unit
}
