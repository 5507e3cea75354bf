/*
 * Shared Compose building blocks in the app's teal palette: a primary button, a labelled text
 * field, an error banner and the app mark. Screens pass state in and get callbacks out, and none
 * of these functions keeps state of its own.
 */
package co.ralmerex.mobile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import co.ralmerex.mobile.ui.theme.Card
import co.ralmerex.mobile.ui.theme.Danger
import co.ralmerex.mobile.ui.theme.Line
import co.ralmerex.mobile.ui.theme.TealDark

/** Full-width primary button; while loading it shows a spinner and takes no clicks. */
@Composable
fun RalmerexButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    enabled: Boolean = true,
) {
    // Loading also disables the button, so a second tap cannot fire onClick while a request runs;
    // a disabled button takes the Line colour.
    Button(
        onClick = onClick,
        enabled = enabled && !loading,
        modifier = modifier.fillMaxWidth().height(52.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = TealDark, contentColor = Card, disabledContainerColor = Line),
    ) {
        // The 20 dp spinner replaces the text inside the fixed 52 dp height, so the button keeps
        // its size while loading.
        if (loading) CircularProgressIndicator(Modifier.size(20.dp), color = Card, strokeWidth = 2.dp) else Text(text)
    }
}

/** Single-line labelled field; a password field hides what is typed. */
@Composable
fun RalmerexField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false,
) {
    // A password field always gets the password keyboard and ignores keyboardType; for example,
    // isPassword with KeyboardType.Email still shows the password keyboard.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else keyboardType),
        modifier = Modifier.fillMaxWidth(),
    )
}

/** The error text on a tinted card; nothing when there is no error. */
@Composable
fun ErrorBanner(message: String?) {
    // Returning early draws nothing, so callers can pass their error state straight through
    // without checking it first.
    if (message == null) return
    // The tint is the Danger colour at 10% alpha behind Danger-coloured text.
    Text(
        message,
        color = Danger,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Danger.copy(alpha = 0.1f))
            .padding(12.dp),
    )
}

/** The app's mark: its initial on a rounded teal square. */
@Composable
fun RalmerexMark() {
    // A 56 dp square with 16 dp corners, the same radius as the button.
    Box(
        Modifier.size(56.dp).clip(RoundedCornerShape(16.dp)).background(TealDark),
        contentAlignment = Alignment.Center,
    ) {
        Text("R", color = Card, style = MaterialTheme.typography.headlineMedium)
    }
}
