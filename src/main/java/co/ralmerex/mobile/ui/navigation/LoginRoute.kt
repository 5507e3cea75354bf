/*
 * Shows the login form with the shared auth state's loading flag and error, and sends the
 * credentials to AuthViewModel.
 */
package co.ralmerex.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.ralmerex.mobile.ui.screens.AuthUiState
import co.ralmerex.mobile.ui.screens.AuthViewModel
import co.ralmerex.mobile.ui.screens.LoginScreen

/** Content of the "login" route; once signed in it returns to where login was opened. */
internal class LoginRoute(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController,
    private val authState: State<AuthUiState>,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val user = authState.value.user
        // Keyed on user, so the pop runs once the user becomes non-null; opening login while
        // already signed in pops straight back.
        LaunchedEffect(user) {
            if (user != null) navController.popBackStack()
        }
        // Register is pushed on top of login, so RegisterRoute can pop both once signup succeeds.
        LoginScreen(
            loading = authState.value.loading,
            error = authState.value.error,
            onLogin = authViewModel::login,
            onRegister = { navController.navigate("register") },
        )
    }
}
