/*
 * Renders the "home" destination and wires its events: filter edits and searches go to
 * HomeViewModel, calling a doctor starts a visit before opening "call", and choosing a doctor
 * stores it as the shared selection before opening its detail route.
 */
package co.ralmerex.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.ralmerex.mobile.data.model.Doctor
import co.ralmerex.mobile.ui.screens.AuthUiState
import co.ralmerex.mobile.ui.screens.CallViewModel
import co.ralmerex.mobile.ui.screens.HomeScreen
import co.ralmerex.mobile.ui.screens.HomeUiState
import co.ralmerex.mobile.ui.screens.HomeViewModel

/** Content of the "home" route. */
internal class HomeRoute(
    private val callViewModel: CallViewModel,
    private val navController: NavHostController,
    private val homeViewModel: HomeViewModel,
    private val authState: State<AuthUiState>,
    private val homeState: State<HomeUiState>,
    private val selectedDoctor: MutableState<Doctor?>,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The greeting falls back from first name to display name to "bienvenido"; a guest, with
        // no user, sees "bienvenido".
        val user = authState.value.user
        // The selection is set before navigating so DoctorRoute can match it by id and show the
        // doctor without fetching it again.
        HomeScreen(
            greeting = user?.firstName ?: user?.displayName ?: "bienvenido",
            state = homeState.value,
            onCallDoctor = {
                callViewModel.start()
                navController.navigate("call")
            },
            onSpecialtyChange = homeViewModel::updateSpecialty,
            onCityChange = homeViewModel::updateCity,
            onSearch = { homeViewModel.search() },
            onCategory = { specialty -> homeViewModel.search(specialty) },
            onDoctor = { doctor ->
                selectedDoctor.value = doctor
                navController.navigate("doctor/${doctor.id}")
            },
        )
    }
}
