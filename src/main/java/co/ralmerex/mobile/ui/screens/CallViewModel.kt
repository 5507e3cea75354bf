/*
 * Drives a telehealth visit for the call screen through one CallUiState flow. start creates the
 * visit and polls it, hangup and claimAfterSignup replace the visit with the repository's answer,
 * and toggleExamCamera only flips a local flag.
 */
package co.ralmerex.mobile.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import co.ralmerex.mobile.data.api.toUserMessage
import co.ralmerex.mobile.data.model.TelehealthVisit
import co.ralmerex.mobile.data.repository.RalmerexRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The video call: starts a visit and polls it until it is completed or cancelled. A poll that fails
 * is retried on the next round, and its answer never replaces a visit that is already finished.
 */
class CallViewModel(private val repository: RalmerexRepository) : ViewModel() {

    private val _state = MutableStateFlow(CallUiState())
    val state: StateFlow<CallUiState> = _state

    fun start() {
        // Replacing the whole state drops any earlier visit and error, and sets every other field
        // to its default.
        _state.value = CallUiState(loading = true)
        viewModelScope.launch {
            // On failure the loop never starts and the screen gets only the error.
            val started = runCatching { repository.startTelehealthVisit() }.getOrElse { e ->
                _state.value = CallUiState(error = e.toUserMessage())
                return@launch
            }
            _state.value = CallUiState(visit = started)
            // Checked each round against the shared state, so a hangup that finishes the visit
            // ends polling after the current delay.
            while (_state.value.visit?.finished == false) {
                delay(POLL_MILLIS)
                // A failed poll yields null, and continue skips to the next round without touching
                // the state.
                val visit = runCatching { repository.telehealthVisit(started.id) }.getOrNull() ?: continue
                // A poll answer never overwrites a finished visit, for example one set by hangup
                // while the poll was in flight.
                _state.update { if (it.visit?.finished == true) it else it.copy(visit = visit) }
            }
        }
    }

    fun hangup() = replaceVisit { repository.hangupTelehealthVisit(it) }

    fun toggleExamCamera() = _state.update { it.copy(examCamera = !it.examCamera) }

    fun sendTranscript(text: String) {
        // Dropped when there is no visit yet.
        val id = _state.value.visit?.id ?: return
        viewModelScope.launch { repository.addTranscriptLine(id, text) }
    }

    /** After a guest signs up from the outcome, the visit moves to the new account. */
    fun claimAfterSignup() = replaceVisit { repository.claimTelehealthVisit(it) }

    /**
     * Replaces the visit with the call's result and clears the error; on failure the old visit
     * stays and only the error is set. Does nothing without a visit.
     */
    private fun replaceVisit(call: suspend (Long) -> TelehealthVisit) {
        val id = _state.value.visit?.id ?: return
        viewModelScope.launch {
            runCatching { call(id) }
                .onSuccess { visit -> _state.update { it.copy(visit = visit, error = null) } }
                .onFailure { e -> _state.update { it.copy(error = e.toUserMessage()) } }
        }
    }

    companion object {
        /**
         * Two seconds between polls, waited before each request.
         */
        private const val POLL_MILLIS = 2_000L

        fun factory(repository: RalmerexRepository): ViewModelProvider.Factory = viewModelFactory {
            initializer { CallViewModel(repository) }
        }
    }
}
