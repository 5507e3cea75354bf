/*
 * Exercises the home screen's doctor cards and categories, search by specialty and city, the
 * category chips, the doctor detail page and the bottom bar, with the activity running against the
 * backend's data. Each test first waits for a known name or chip, because the lists arrive from
 * the network after launch.
 */
package co.ralmerex.mobile

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 2 to 5: home, search, quick search by category, doctor detail; and the bottom bar. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun homeShowsCategoriesAndDoctorCards() {
        compose.waitForText("Dra. Laura Méndez")
        compose.waitForText("🩺  Medicina general")
        compose.onNodeWithText("Consultorio Chicó, Bogotá").assertExists()
        // The avatar image carries the doctor's name as its description; a doctor without an
        // avatar has no such node.
        compose.onNodeWithContentDescription("Dra. Laura Méndez").assertExists()
        // Counts exact matches, so the test expects exactly three nodes with this badge.
        compose.onAllNodesWithText("Licencia verificada").assertCountEquals(3)
        // No avatar: the initial stands in its place.
        compose.onNodeWithText("Dr. Andrés Ruiz").assertExists()
        compose.onNodeWithContentDescription("Dr. Andrés Ruiz").assertDoesNotExist()
    }

    @Test
    fun searchFiltersBySpecialtyAndCityAndSaysWhenNothingMatches() {
        compose.waitForText("Dr. Felipe Castro")
        // The fields are found by their placeholder text; the backend matches each filter as a
        // case-insensitive part of the field and ignores blank ones.
        compose.onNodeWithText("especialidad (cardiología)").performTextInput("general")
        compose.onNodeWithText("ciudad (Bogotá)").performTextInput("bogotá")
        compose.onNodeWithText("Buscar").performClick()
        // Waiting for a name outside the filter to vanish shows that the new results have replaced
        // the full list.
        compose.waitUntil { compose.onAllNodesWithText("Dr. Felipe Castro").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Dra. Camila Torres").assertExists()
        compose.onNodeWithText("Dra. Laura Méndez").assertDoesNotExist()

        // The specialty field is now found by its typed text; appending x gives "generalx", which
        // is expected to match no doctor.
        compose.onNodeWithText("general").performTextInput("x")
        compose.onNodeWithText("Buscar").performClick()
        compose.waitForText("No encontramos médicas para esa búsqueda")
    }

    @Test
    fun categoryChipSearchesThatSpecialty() {
        compose.waitForText("❤️  Cardiología")
        compose.onNodeWithText("❤️  Cardiología").performClick()
        compose.waitUntil { compose.onAllNodesWithText("Dr. Andrés Ruiz").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Dra. Laura Méndez").assertExists()
    }

    @Test
    fun doctorCardOpensDetailAndBackReturns() {
        compose.waitForText("Dr. Andrés Ruiz")
        compose.onNodeWithText("Dr. Andrés Ruiz").performClick()
        compose.waitForText("Consulta pediátrica")
        compose.onNodeWithText("$150.000 · 40 min · Presencial").assertExists()
        // The bottom bar is not shown on the detail page.
        compose.onNodeWithText("Mi cuenta").assertDoesNotExist()
        compose.onNodeWithText("← Volver").performClick()
        compose.waitForText("Dra. Laura Méndez")
    }

    @Test
    fun bottomBarMovesBetweenHomeAndAccount() {
        compose.waitForText("Dra. Laura Méndez")
        compose.onNodeWithText("Mi cuenta").performClick()
        compose.waitForText("Tu cuenta")
        compose.onNodeWithText("Home").performClick()
        compose.waitForText("Dra. Laura Méndez")
    }
}
