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
import co.ralmerex.mobile.ui.theme.card
import co.ralmerex.mobile.ui.theme.cream
import co.ralmerex.mobile.ui.theme.tealDark

@Composable
fun AppNavigation(repository: RalmerexRepository) {
    val authViewModel: AuthViewModel = viewModel(factory = AuthViewModel.factory(repository))
    val authState = authViewModel.state.collectAsStateWithLifecycle()

    if (authState.value.booting) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = tealDark)
        }
        return
    }

    val navController = rememberNavController()
    val backStack by navController.currentBackStackEntryAsState()
    val currentRoute = backStack?.destination?.route

    val homeViewModel: HomeViewModel = viewModel(factory = HomeViewModel.factory(repository))
    val homeState = homeViewModel.state.collectAsStateWithLifecycle()
    val callViewModel: CallViewModel = viewModel(factory = CallViewModel.factory(repository))
    val callState = callViewModel.state.collectAsStateWithLifecycle()
    val selectedDoctor = remember { mutableStateOf<Doctor?>(null) }
    val claimAfterRegister = remember { mutableStateOf(false) }

    // Once a user signs up from a call flow, claim the call and return to the previous screen
    LaunchedEffect(authState.value.user, claimAfterRegister.value) {
        if (claimAfterRegister.value && authState.value.user != null) {
            callViewModel.claimAfterSignup()
            claimAfterRegister.value = false
            navController.popBackStack()
        }
    }

    val hideBottomBar = currentRoute in listOf("call", "login", "register") ||
        currentRoute?.startsWith("doctor/") == true

    Scaffold(
        bottomBar = {
            if (!hideBottomBar) {
                NavigationBar(
                    containerColor = card,
                    content = AppNavigationAppNavigationClosure4x1(currentRoute, navController),
                )
            }
        },
        containerColor = cream,
    ) { paddingValues ->
        NavHost(
            navController = navController,
            startDestination = "home",
            modifier = Modifier.padding(paddingValues),
        ) {
            composable(
                "home",
                content = AppNavigationAppNavigationClosure5x1x1x1(
                    callViewModel,
                    navController,
                    homeViewModel,
                    authState,
                    homeState,
                    selectedDoctor,
                ),
            )
            composable(
                "call",
                content = AppNavigationAppNavigationClosure5x1x1x2(
                    callViewModel,
                    navController,
                    callState,
                    claimAfterRegister,
                ),
            )
            composable(
                "login",
                content = AppNavigationAppNavigationClosure5x1x1x3(authViewModel, navController, authState),
            )
            composable(
                "register",
                content = AppNavigationAppNavigationClosure5x1x1x4(authViewModel, navController, authState),
            )
            composable(
                "doctor/{id}",
                arguments = listOf(navArgument("id") { type = NavType.LongType }),
                content = AppNavigationAppNavigationClosure5x1x1x6(repository, navController, selectedDoctor),
            )
            composable(
                "account",
                content = AppNavigationAppNavigationClosure5x1x1x7(authViewModel, navController, authState),
            )
        }
    }
}
