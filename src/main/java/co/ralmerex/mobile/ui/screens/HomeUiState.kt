/*
 * Immutable home-screen state: specialty and city query text, category and doctor lists, optional
 * error, and loading and searched flags, all defaulting to empty or false.
 */
package co.ralmerex.mobile.ui.screens

import co.ralmerex.mobile.data.model.Category
import co.ralmerex.mobile.data.model.Doctor

data class HomeUiState(
    val loading: Boolean = false,
    val specialty: String = "",
    val city: String = "",
    val categories: List<Category> = emptyList(),
    val doctors: List<Doctor> = emptyList(),
    val error: String? = null,
    val searched: Boolean = false,
)
