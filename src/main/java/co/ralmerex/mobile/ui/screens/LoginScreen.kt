/*
 * Renders a scrollable login form: brand header, optional error banner, email and password fields,
 * a submit button and a link to registration. The typed text lives in local saveable state, while
 * loading and error come from the caller. The screen does no authentication itself; it only hands
 * the raw credentials to onLogin and signals registration through onRegister.
 */
package co.ralmerex.mobile.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import co.ralmerex.mobile.ui.components.ErrorBanner
import co.ralmerex.mobile.ui.components.RalmerexButton
import co.ralmerex.mobile.ui.components.RalmerexField
import co.ralmerex.mobile.ui.components.RalmerexMark
import co.ralmerex.mobile.ui.theme.Cream
import co.ralmerex.mobile.ui.theme.Muted

@Composable
fun LoginScreen(loading: Boolean, error: String?, onLogin: (String, String) -> Unit, onRegister: () -> Unit) {
    // rememberSaveable keeps the typed strings across configuration changes such as rotation, so
    // the user does not lose input.
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // Vertical scrolling keeps every field and the button reachable when the screen is short.
    Column(Modifier.fillMaxSize().background(Cream).verticalScroll(rememberScrollState()).padding(horizontal = 24.dp, vertical = 40.dp),
        verticalArrangement = Arrangement.Center) {
        Column(horizontalAlignment = Alignment.Start) {
            RalmerexMark()
            Spacer(Modifier.height(20.dp))
            Text("Ralmerex", style = MaterialTheme.typography.headlineLarge)
            Text("Encuentra médicos verificados cerca de ti.", style = MaterialTheme.typography.bodyLarge, color = Muted)
        }
        Spacer(Modifier.height(28.dp))
        ErrorBanner(error)
        // The extra gap appears only when error is non-null, so no empty space is left above the
        // fields otherwise.
        if (error != null) Spacer(Modifier.height(12.dp))
        RalmerexField(email, { email = it }, "Correo", keyboardType = KeyboardType.Email)
        Spacer(Modifier.height(12.dp))
        RalmerexField(password, { password = it }, "Contraseña", isPassword = true)
        Spacer(Modifier.height(20.dp))
        // The button is enabled only when both fields contain non-whitespace text, so a password
        // of "   " keeps it disabled. The values are passed untrimmed.
        RalmerexButton("Iniciar sesión", { onLogin(email, password) }, loading = loading, enabled = email.isNotBlank() && password.isNotBlank())
        // This alignment overrides the outer column's default start alignment for this child only,
        // centering the link.
        TextButton(onClick = onRegister, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text("¿No tienes cuenta? Regístrate")
        }
    }
}
