/*
 * Lays out one doctor's page as a single lazy list on the cream background: a back button, the
 * same doctor card as on home, a heading and one card per service.
 */
package co.ralmerex.mobile.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.ralmerex.mobile.data.model.Doctor
import co.ralmerex.mobile.ui.theme.Card
import co.ralmerex.mobile.ui.theme.Cream
import co.ralmerex.mobile.ui.theme.Ink
import co.ralmerex.mobile.ui.theme.Muted
import co.ralmerex.mobile.ui.theme.TealDark

/** A doctor's card (as on home) with the services they offer: price, duration and whether online. */
@Composable
fun DoctorDetailScreen(doctor: Doctor, onBack: () -> Unit) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(Cream),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The back button is a list item, so it scrolls away with the content rather than staying
        // pinned.
        item { TextButton(onClick = onBack) { Text("← Volver", color = TealDark) } }
        // The card's click does nothing here, since this doctor is already open.
        item { DoctorCard(doctor, onClick = {}) }
        item { Text("Servicios", style = MaterialTheme.typography.titleMedium, color = Ink) }
        // Keyed by service id, so ids must be unique within a doctor or the lazy list throws.
        items(doctor.services, key = { it.id }) { service ->
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Card).padding(14.dp),
            ) {
                Text(service.name, style = MaterialTheme.typography.titleMedium, color = Ink)
                // The first $ is literal and the second opens the template, so a price that prints
                // as 25 with 30 minutes online reads "$25 · 30 min · En línea".
                Text(
                    "$${service.price} · ${service.durationMinutes} min · " +
                        if (service.isOnline) "En línea" else "Presencial",
                    color = Muted,
                )
            }
        }
    }
}
