/*
 * Renders the "account" destination from the shared auth state: the screen gets the current user
 * or null, logging out goes through AuthViewModel, and logging in opens the "login" route.
 */
package co.ralmerex.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.ralmerex.mobile.ui.screens.AccountScreen
import co.ralmerex.mobile.ui.screens.AuthUiState
import co.ralmerex.mobile.ui.screens.AuthViewModel

internal class AccountRoute(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController,
    private val authState: State<AuthUiState>,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // authState.value is read during composition, so the screen recomposes when the user signs
        // in or out.
        AccountScreen(
            user = authState.value.user,
            onLogout = authViewModel::logout,
            onLogin = { navController.navigate("login") },
        )
    }
}
