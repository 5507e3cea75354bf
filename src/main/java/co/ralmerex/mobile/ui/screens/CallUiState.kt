/*
 * Immutable call-screen state: a loading flag, optional visit and error text, and an exam-camera
 * flag, all defaulting to off or null.
 */
package co.ralmerex.mobile.ui.screens

import co.ralmerex.mobile.data.model.TelehealthVisit

data class CallUiState(
    val loading: Boolean = false,
    val visit: TelehealthVisit? = null,
    val error: String? = null,
    val examCamera: Boolean = false,
)
