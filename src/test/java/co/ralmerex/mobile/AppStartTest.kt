/*
 * Robolectric tests of app start with the Backend rule: a guest reaches home, a stored session
 * restores the user, a refused token is cleared, an unreachable backend shows errors but keeps the
 * token, and a doctor page whose reload fails shows the error and goes back.
 */
package co.ralmerex.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import stub.backend.StubBackend

/** Job 1: the launcher activity restores the stored session, then shows home; and a backend out of reach. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    /**
     * order = 0 makes Backend the outer rule, so it is set up before the compose rule and torn
     * down after it.
     */
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * The application's own instance, so tests seed the same state MainActivity will read.
     */
    private val app = ApplicationProvider.getApplicationContext<RalmerexMobileApplication>()

    @Test
    fun guestReachesHome() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("bienvenido")
            compose.waitForText("Especialistas disponibles")
            // The start's proof: a true screenshot of home, drawn from the window.
            it.onActivity { activity ->
                val view = activity.window.decorView
                // Drawing the decor view captures the whole window at its laid-out size.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                // The relative path resolves against the test's working directory.
                File("target/home.png").outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
            }
        }
    }

    @Test
    fun storedSessionIsRestored() {
        // The login runs before launch, so the activity starts from whatever session it left
        // stored.
        runBlocking { app.repository.login("ana@example.com", "secreto123") }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Ana 👋")
        }
    }

    @Test
    fun refusedTokenLeavesGuestAndIsCleared() {
        // A token the backend does not accept; after start the user is a guest and the stored
        // token is null.
        runBlocking { app.sessionStore.save("stale-token", "Ana Gómez", "ana@example.com") }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("bienvenido")
        }
        assertNull(runBlocking { app.sessionStore.token.first() })
    }

    @Test
    fun unreachableBackendShowsErrorsOnHomeSearchAndCallAndKeepsTheStoredSession() {
        runBlocking { app.sessionStore.save("kept-token", "Ana Gómez", "ana@example.com") }
        Backend.offline { ActivityScenario.launch(MainActivity::class.java) }.use {
            val offline = "Sin conexión. Revisa tu internet"
            compose.waitForText(offline)
            // Home's failed doctor load empties the list, so the empty-list text shows beside the
            // error.
            compose.onNodeWithText("No encontramos médicas", substring = true).assertExists()
            compose.onNodeWithText("Buscar").performClick()
            compose.waitForText(offline)
            // Starting the call fails offline, so the call screen shows the error and a way back.
            compose.onNodeWithText("📞  Llamar a una médica ahora").performClick()
            compose.waitForText("Volver")
            compose.onNodeWithText(offline, substring = true).assertExists()
            compose.onNodeWithText("Volver").performClick()
            compose.waitForText("bienvenido")
        }
        // Offline failures must leave the stored token, unlike the refused token above.
        assertEquals("kept-token", runBlocking { app.sessionStore.token.first() })
    }

    @Test
    fun doctorPageThatCannotLoadShowsTheErrorAndGoesBack() {
        // A second stub on a free port, chosen by passing 0, that this launch reaches through the
        // system property.
        val server = StubBackend.start(0)
        val saved = Backend.baseUrl
        System.setProperty("ralmerex.apiBaseUrl", "http://localhost:${server.port}/api/v1/")
        ActivityScenario.launch(MainActivity::class.java).use {
            System.setProperty("ralmerex.apiBaseUrl", saved)
            compose.waitForText("Dr. Andrés Ruiz")
            compose.onNodeWithText("Dr. Andrés Ruiz").performClick()
            compose.waitForText("Consulta pediátrica")
            // Recreated, the page has no selected doctor and loads it by id, from a backend now gone.
            server.stop()
            it.recreate()
            compose.waitForText("Sin conexión. Revisa tu internet")
            compose.onNodeWithText("← Volver").performClick()
            compose.waitForText("bienvenido")
        }
    }
}
