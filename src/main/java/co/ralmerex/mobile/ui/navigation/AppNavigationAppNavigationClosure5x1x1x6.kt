package co.ralmerex.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.ralmerex.mobile.data.model.Doctor
import co.ralmerex.mobile.data.repository.RalmerexRepository
import co.ralmerex.mobile.ui.screens.DoctorDetailScreen
import co.ralmerex.mobile.ui.theme.TealDark

internal class AppNavigationAppNavigationClosure5x1x1x6(
    private val repository: RalmerexRepository,
    private val navController: NavHostController,
    private val selectedDoctor: MutableState<Doctor?>,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        asc: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val id = backStackEntry.arguments?.getLong("id")
        // Start from the already selected doctor only when it matches the route id
        val doctor = remember(id) { mutableStateOf(selectedDoctor.value.takeIf { it?.id == id }) }
        LaunchedEffect(id) {
            if (doctor.value == null && id != null) {
                doctor.value = runCatching { repository.doctor(id) }.getOrNull()
            }
        }
        val loaded = doctor.value
        if (loaded == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = TealDark)
            }
        } else {
            val goBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
            DoctorDetailScreen(loaded, goBack)
        }
    }
}
