/*
 * Renders the account screen from a nullable user: a heading, a rounded card with name, email and
 * optional phone, then a single button. With no user, the card shows placeholder text and the
 * button calls onLogin. With a user, the button calls onLogout. The screen keeps no state of its
 * own, since the caller supplies the user and both callbacks.
 */
package co.ralmerex.mobile.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.ralmerex.mobile.data.model.User
import co.ralmerex.mobile.ui.components.RalmerexButton
import co.ralmerex.mobile.ui.theme.Card
import co.ralmerex.mobile.ui.theme.Cream
import co.ralmerex.mobile.ui.theme.Muted

@Composable
fun AccountScreen(
    user: User?,
    onLogout: () -> Unit,
    onLogin: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Cream)
            .padding(20.dp)
    ) {
        Text("Tu cuenta", style = MaterialTheme.typography.headlineMedium)
        Spacer(modifier = Modifier.height(16.dp))
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(Card)
                .padding(16.dp)
        ) {
            Text(user?.displayName ?: "Sin cuenta todavía", style = MaterialTheme.typography.titleLarge)
            Text(user?.email ?: "Puedes llamar ahora y crear la cuenta al recibir la receta.", color = Muted)
            // isNullOrBlank on user?.phone hides the row alike for a missing user, a null phone or
            // a blank one; the fallback to empty below only satisfies the nullable type.
            if (!user?.phone.isNullOrBlank()) {
                Text(user?.phone ?: "", color = Muted)
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
        if (user == null) {
            RalmerexButton(text = "Iniciar sesión", onClick = onLogin)
        } else {
            RalmerexButton(text = "Cerrar sesión", onClick = onLogout)
        }
    }
}
