/*
 * Shows one doctor for a back stack entry whose "id" argument names it. It starts from the doctor
 * picked on home when the ids match, otherwise fetches it by id from the repository; meanwhile a
 * spinner shows, and after a failure an error with a way back.
 */
package co.ralmerex.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.ralmerex.mobile.data.api.toUserMessage
import co.ralmerex.mobile.data.model.Doctor
import co.ralmerex.mobile.data.repository.RalmerexRepository
import co.ralmerex.mobile.ui.components.ErrorBanner
import co.ralmerex.mobile.ui.screens.DoctorDetailScreen
import co.ralmerex.mobile.ui.theme.TealDark

internal class DoctorRoute(
    private val repository: RalmerexRepository,
    private val navController: NavHostController,
    private val selectedDoctor: MutableState<Doctor?>,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Null only when the entry carries no arguments, and then no fetch starts.
        val id = backStackEntry.arguments?.getLong("id")
        // Start from the already selected doctor only when it matches the route id
        val doctor = remember(id) { mutableStateOf(selectedDoctor.value.takeIf { it?.id == id }) }
        // Keyed on id like the doctor, so opening another doctor starts with no error.
        val error = remember(id) { mutableStateOf<String?>(null) }
        // Runs once per id and skips the request when the selected doctor already matched.
        LaunchedEffect(id) {
            if (doctor.value == null && id != null) {
                // Any exception from the request becomes the banner text through toUserMessage.
                runCatching { repository.doctor(id) }
                    .onSuccess { doctor.value = it }
                    .onFailure { error.value = it.toUserMessage() }
            }
        }
        val loaded = doctor.value
        // Remembered per controller, so DoctorDetailScreen gets the same lambda across
        // recompositions.
        val goBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Three cases: spinner while loading, error plus back button after a failure, and the
        // detail page once a doctor is known.
        if (loaded == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                if (error.value == null) {
                    CircularProgressIndicator(color = TealDark)
                } else {
                    Column(Modifier.padding(24.dp)) {
                        ErrorBanner(error.value)
                        TextButton(onClick = goBack) { Text("← Volver", color = TealDark) }
                    }
                }
            }
        } else {
            DoctorDetailScreen(loaded, goBack)
        }
    }
}
