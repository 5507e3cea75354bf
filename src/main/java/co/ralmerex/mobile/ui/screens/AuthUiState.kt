/*
 * Holds auth screen state; it starts booting, with no user, loading or error.
 */
package co.ralmerex.mobile.ui.screens

import co.ralmerex.mobile.data.model.User

data class AuthUiState(
    val booting: Boolean = true,
    val loading: Boolean = false,
    val user: User? = null,
    val error: String? = null
)
