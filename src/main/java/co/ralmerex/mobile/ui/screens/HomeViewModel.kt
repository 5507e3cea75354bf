/*
 * Holds home's filters, categories and doctor list in one HomeUiState flow. Creation starts two
 * independent requests, the categories and a first doctor load with the initial filters; the
 * filter setters only edit the state, and nothing is fetched again until a search reads them.
 */
package co.ralmerex.mobile.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import co.ralmerex.mobile.data.api.toUserMessage
import co.ralmerex.mobile.data.repository.RalmerexRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Home: the categories and the doctors load on creation; a search sends the current specialty and
 * city filters.
 */
class HomeViewModel(private val repository: RalmerexRepository) : ViewModel() {

    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state

    init {
        viewModelScope.launch {
            // Both this request and the doctor load write error, and a doctor success leaves error
            // untouched.
            runCatching { repository.categories() }
                .onSuccess { categories -> _state.update { it.copy(categories = categories) } }
                .onFailure { e -> _state.update { it.copy(error = e.toUserMessage()) } }
        }
        // searched = false marks the list as the default one rather than a search result.
        load(searched = false)
    }

    fun updateSpecialty(specialty: String) = _state.update { it.copy(specialty = specialty) }

    fun updateCity(city: String) = _state.update { it.copy(city = city) }

    fun search() = load(searched = true)

    /** A category chip: searches that specialty in the current city. */
    fun search(specialty: String) {
        // The specialty is written first so the load reads it from the state.
        updateSpecialty(specialty)
        search()
    }

    private fun load(searched: Boolean) {
        // Clearing error when a load starts also drops a message left by categories.
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            val filters = _state.value
            // On failure the list is emptied, so old results never sit under a new error; on
            // success searched records whether a search produced the list.
            runCatching { repository.doctors(filters.specialty, filters.city) }
                .onSuccess { doctors ->
                    _state.update { it.copy(loading = false, doctors = doctors, searched = searched) }
                }
                .onFailure { e ->
                    _state.update { it.copy(loading = false, doctors = emptyList(), error = e.toUserMessage()) }
                }
        }
    }

    companion object {
        fun factory(repository: RalmerexRepository): ViewModelProvider.Factory = viewModelFactory {
            initializer { HomeViewModel(repository) }
        }
    }
}
