package co.ralmerex.mobile.ui.screens

import android.speech.SpeechRecognizer
import androidx.compose.runtime.DisposableEffectResult

private class RecognizerDisposable(
    private val recognizer: SpeechRecognizer
) : DisposableEffectResult {
    /**
     * Leaving composition destroys the recognizer; it must not be used afterwards.
     */
    override fun dispose() {
        recognizer.destroy()
    }
}
