/*
 * Renders a scrollable sign-up form whose five text fields keep their own saveable state, while
 * the caller supplies the loading and error flags. The submit button stays disabled until every
 * field is non-blank and the password has at least six characters. Tapping it hands the current
 * values to onRegister, and a secondary text button calls onBack.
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import co.ralmerex.mobile.ui.components.ErrorBanner
import co.ralmerex.mobile.ui.components.RalmerexButton
import co.ralmerex.mobile.ui.components.RalmerexField
import co.ralmerex.mobile.ui.theme.Cream
import co.ralmerex.mobile.ui.theme.Muted

/**
 * The field contents live inside this composable, so the caller learns what was typed only through
 * the onRegister callback.
 */
@Composable
fun RegisterScreen(
    loading: Boolean,
    error: String?,
    onRegister: (firstName: String, lastName: String, email: String, phone: String, password: String) -> Unit,
    onBack: () -> Unit,
) {
    // Saveable state keeps the typed values through recomposition and configuration changes such
    // as rotation, and the password is kept this way too.
    var first by rememberSaveable { mutableStateOf("") }
    var last by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var phone by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }

    // This is recomputed on each recomposition. Whitespace-only names count as blank, but the
    // password check uses raw length, so "abc12" (5) keeps the button disabled while "abc123" (6),
    // or even six spaces, enables it.
    val canSubmit = first.isNotBlank() &&
        last.isNotBlank() &&
        email.isNotBlank() &&
        phone.isNotBlank() &&
        password.length >= 6

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Cream)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Crear cuenta",
            style = MaterialTheme.typography.headlineMedium,
        )
        Text(
            text = "Solo lo básico para empezar a buscar médicos.",
            style = MaterialTheme.typography.bodyMedium,
            color = Muted,
        )
        Spacer(Modifier.height(20.dp))

        ErrorBanner(error)
        // The gap below the banner is added only when an error is present.
        if (error != null) Spacer(Modifier.height(12.dp))

        RalmerexField(first, { first = it }, "Nombre")
        Spacer(Modifier.height(12.dp))
        RalmerexField(last, { last = it }, "Apellido")
        Spacer(Modifier.height(12.dp))
        RalmerexField(email, { email = it }, "Correo", keyboardType = KeyboardType.Email)
        Spacer(Modifier.height(12.dp))
        RalmerexField(phone, { phone = it }, "Celular", keyboardType = KeyboardType.Phone)
        Spacer(Modifier.height(12.dp))
        RalmerexField(password, { password = it }, "Contraseña", isPassword = true)
        Spacer(Modifier.height(20.dp))
        // onClick passes the values exactly as typed, without trimming, so surrounding spaces
        // reach the caller.
        RalmerexButton(
            text = "Registrarme",
            onClick = { onRegister(first, last, email, phone, password) },
            loading = loading,
            enabled = canSubmit,
        )
        TextButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text("Ya tengo cuenta")
        }
    }
}
