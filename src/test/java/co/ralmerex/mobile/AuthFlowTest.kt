/*
 * Runs the activity under Robolectric through log-in, registration and log-out against the backend
 * that Backend sets up. Both tests reach the login form through openLogin, fill fields picked by
 * their label, and wait on a text after each step that needs a network reply. The log-out test
 * reads the token from the app's sessionStore and then asks the backend whether that token still
 * works.
 */
package co.ralmerex.mobile

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 6 to 8: log in, register, the account tab and log-out. */
@RunWith(RobolectricTestRunner::class)
class AuthFlowTest {
    /**
     * Order 0 starts this rule before the activity rule, so the base URL setting is in place
     * before the app builds its API.
     */
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = compose.activity.application as RalmerexMobileApplication

    /**
     * hasSetTextAction keeps only editable nodes, so a button or heading with the same words as
     * the label is never picked.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    private fun openLogin() {
        compose.waitForText("Mi cuenta")
        compose.onNodeWithText("Mi cuenta").performClick()
        compose.waitForText("Sin cuenta todavía")
        compose.onNodeWithText("Iniciar sesión").performClick()
        compose.waitForText("Contraseña")
    }

    @Test
    fun loginFromAccountTabThenLogout() {
        openLogin()
        // Excludes editable nodes so that only the login button matches; it stays disabled until
        // both fields hold text.
        val login = compose.onNode(hasText("Iniciar sesión") and hasSetTextAction().not())
        login.assertIsNotEnabled()
        field("Correo").performTextInput("ana@example.com")
        login.assertIsNotEnabled()
        field("Contraseña").performTextInput("equivocada")
        login.performClick()
        compose.waitForText("Correo o contraseña incorrectos.")

        // Replacement rather than input, so the field holds only the new password and not both
        // joined.
        field("Contraseña").performTextReplacement("secreto123")
        login.performClick()
        compose.waitForText("Ana Gómez")
        compose.onNodeWithText("Tu cuenta").assertExists()
        compose.onNodeWithText("ana@example.com").assertExists()
        compose.onNodeWithText("3001234567").assertExists()
        val token = runBlocking { app.sessionStore.token.first() }!!

        compose.onNodeWithText("Cerrar sesión").performClick()
        compose.waitForText("Sin cuenta todavía")
        assertNull(runBlocking { app.sessionStore.token.first() })
        // The backend ended the session too: the old token is refused.
        val me = URL(Backend.baseUrl + "me").openConnection() as HttpURLConnection
        me.setRequestProperty("Authorization", "Bearer $token")
        // responseCode sends the request and gives the 401 as a number rather than throwing.
        assertEquals(401, me.responseCode)
    }

    @Test
    fun registerFromLoginScreen() {
        openLogin()
        compose.onNodeWithText("¿No tienes cuenta? Regístrate").performClick()
        compose.waitForText("Registrarme")
        val submit = compose.onNodeWithText("Registrarme")
        field("Nombre").performTextInput("Luis")
        field("Apellido").performTextInput("Prieto")
        field("Correo").performTextInput("ana@example.com")
        field("Celular").performTextInput("3109876543")
        field("Contraseña").performTextInput("12345")
        // Five characters keep the button disabled; the sixth, added next, enables it.
        submit.assertIsNotEnabled()
        field("Contraseña").performTextInput("6")
        submit.assertIsEnabled().performClick()
        compose.waitForText("Ese correo ya tiene una cuenta.")

        // nanoTime makes the address new on each run, since the backend keeps every registered
        // account while it runs.
        field("Correo").performTextReplacement("luis.${System.nanoTime()}@example.com")
        submit.performClick()
        compose.waitForText("Luis Prieto")
        compose.onNodeWithText("Tu cuenta").assertExists()
        compose.onNodeWithText("Cerrar sesión").assertExists()
    }
}
