/*
 * Keeps the auth state in one StateFlow that the routes read. Booting ends when restoreSession
 * returns, login and register share signIn for the loading flag and error handling, and logout
 * clears both user and error.
 */
package co.ralmerex.mobile.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import co.ralmerex.mobile.data.api.toUserMessage
import co.ralmerex.mobile.data.model.User
import co.ralmerex.mobile.data.repository.RalmerexRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The session: restored from the stored token on creation (booting until then), then changed by
 * login, register and logout. Failures end up as [AuthUiState.error] through [toUserMessage].
 */
class AuthViewModel(private val repository: RalmerexRepository) : ViewModel() {

    private val _state = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = _state

    /**
     * Runs once per view model; the restored user replaces the initial one and booting ends in the
     * same update.
     */
    init {
        viewModelScope.launch {
            val user = repository.restoreSession()
            _state.update { it.copy(booting = false, user = user) }
        }
    }

    fun login(email: String, password: String) = signIn { repository.login(email, password) }

    fun register(firstName: String, lastName: String, email: String, phone: String, password: String) =
        signIn { repository.register(firstName, lastName, email, phone, password) }

    fun logout() {
        // The state changes only after repository.logout returns, so the user stays shown until
        // then.
        viewModelScope.launch {
            repository.logout()
            _state.update { it.copy(user = null, error = null) }
        }
    }

    private fun signIn(call: suspend () -> User) {
        // loading is set and the old error cleared synchronously, so the state shows loading
        // before the request starts.
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            // Either outcome clears loading; a failure keeps whatever user was there before.
            runCatching { call() }
                .onSuccess { user -> _state.update { it.copy(loading = false, user = user) } }
                .onFailure { e -> _state.update { it.copy(loading = false, error = e.toUserMessage()) } }
        }
    }

    companion object {
        fun factory(repository: RalmerexRepository): ViewModelProvider.Factory = viewModelFactory {
            initializer { AuthViewModel(repository) }
        }
    }
}
