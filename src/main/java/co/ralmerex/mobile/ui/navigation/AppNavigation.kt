/*
 * Builds the app's root screen: while auth is still booting it shows only a spinner, and
 * afterwards it hosts six routes inside a scaffold with a bottom bar. The auth, home and call view
 * models are created here and passed down, so every route shares the same instances. Two
 * remembered states connect routes: the selected doctor, shared by the home and doctor routes, and
 * a claim-after-register flag handed to the call route. An effect watches that flag and the
 * signed-in user to finish the call flow.
 */
package co.ralmerex.mobile.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import co.ralmerex.mobile.data.model.Doctor
import co.ralmerex.mobile.data.repository.RalmerexRepository
import co.ralmerex.mobile.ui.screens.AuthViewModel
import co.ralmerex.mobile.ui.screens.CallViewModel
import co.ralmerex.mobile.ui.screens.HomeViewModel
import co.ralmerex.mobile.ui.theme.Card
import co.ralmerex.mobile.ui.theme.Cream
import co.ralmerex.mobile.ui.theme.TealDark

@Composable
fun AppNavigation(repository: RalmerexRepository) {
    val authViewModel: AuthViewModel = viewModel(factory = AuthViewModel.factory(repository))
    val authState = authViewModel.state.collectAsStateWithLifecycle()

    // The early return means the nav controller, the other view models and the remembered states
    // are only created once booting has finished.
    if (authState.value.booting) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = TealDark)
        }
        return
    }

    val navController = rememberNavController()
    val backStack by navController.currentBackStackEntryAsState()
    // This is the route pattern, not the filled-in path, so a doctor screen reports "doctor/{id}"
    // rather than "doctor/5". The prefix check below relies on this.
    val currentRoute = backStack?.destination?.route

    val homeViewModel: HomeViewModel = viewModel(factory = HomeViewModel.factory(repository))
    val homeState = homeViewModel.state.collectAsStateWithLifecycle()
    val callViewModel: CallViewModel = viewModel(factory = CallViewModel.factory(repository))
    val callState = callViewModel.state.collectAsStateWithLifecycle()
    // Remembered above the NavHost, so the value survives moving between the home and doctor
    // destinations.
    val selectedDoctor = remember { mutableStateOf<Doctor?>(null) }
    val claimAfterRegister = remember { mutableStateOf(false) }

    // Once a user signs up from a call flow, claim the call and return to the previous screen
    LaunchedEffect(authState.value.user, claimAfterRegister.value) {
        // The effect is keyed on both the user and the flag. Resetting the flag after the claim
        // stops it from running again when the user changes later. The claim happens before the
        // back navigation.
        if (claimAfterRegister.value && authState.value.user != null) {
            callViewModel.claimAfterSignup()
            claimAfterRegister.value = false
            navController.popBackStack()
        }
    }

    // Before any destination is set, the route is null and neither check matches, so the bar is
    // shown.
    val hideBottomBar = currentRoute in listOf("call", "login", "register") ||
        currentRoute?.startsWith("doctor/") == true

    Scaffold(
        bottomBar = {
            if (!hideBottomBar) {
                NavigationBar(containerColor = Card) {
                    // The route builders here and below return lambdas. Each one is invoked with
                    // the current receiver scope, and inside composable blocks also with the back
                    // stack entry.
                    BottomBarItems(currentRoute, navController).invoke(this)
                }
            }
        },
        containerColor = Cream,
    ) { paddingValues ->
        NavHost(
            navController = navController,
            startDestination = "home",
            modifier = Modifier.padding(paddingValues),
        ) {
            composable("home") {
                HomeRoute(
                    callViewModel,
                    navController,
                    homeViewModel,
                    authState,
                    homeState,
                    selectedDoctor,
                ).invoke(this, it)
            }
            composable("call") {
                CallRoute(
                    callViewModel,
                    navController,
                    callState,
                    claimAfterRegister,
                ).invoke(this, it)
            }
            composable("login") {
                LoginRoute(authViewModel, navController, authState).invoke(this, it)
            }
            composable("register") {
                RegisterRoute(authViewModel, navController, authState).invoke(this, it)
            }
            // The id segment is parsed as a Long. This route receives the repository directly
            // instead of a view model.
            composable("doctor/{id}", arguments = listOf(navArgument("id") { type = NavType.LongType })) {
                DoctorRoute(repository, navController, selectedDoctor).invoke(this, it)
            }
            composable("account") {
                AccountRoute(authViewModel, navController, authState).invoke(this, it)
            }
        }
    }
}
