/*
 * Renders the "call" destination: the call screen's controls reach CallViewModel through small
 * function objects, closing pops back, and creating an account sets the shared claimAfterRegister
 * flag before opening "register".
 */
package co.ralmerex.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.ralmerex.mobile.ui.screens.CallScreen
import co.ralmerex.mobile.ui.screens.CallUiState
import co.ralmerex.mobile.ui.screens.CallViewModel

/** Content of the "call" route; "Crear cuenta" opens register and marks the visit to be claimed. */
internal class CallRoute(
    private val callViewModel: CallViewModel,
    private val navController: NavHostController,
    private val callState: State<CallUiState>,
    private val claimAfterRegister: MutableState<Boolean>,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // callState.value is read here, so the screen recomposes on every polled visit; the three
        // function objects are built anew on each recomposition, all wrapping the same view model.
        CallScreen(
            state = callState.value,
            onHangup = HangupCall(callViewModel),
            onToggleCamera = ToggleExamCamera(callViewModel),
            onTranscript = SendTranscript(callViewModel),
            onClose = { navController.popBackStack() },
            onCreateAccount = {
                claimAfterRegister.value = true
                navController.navigate("register")
            },
        )
    }
}
