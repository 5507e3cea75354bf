/*
 * Renders the home screen as one scrolling list: a header card with the greeting, a call button
 * and the specialty and city search fields, then an optional row of category chips, a status
 * title, an empty-results message and one DoctorCard per doctor. Every value shown comes from
 * HomeUiState, and every user action goes back up through the callback parameters. The screen
 * keeps no state of its own, so the caller must rebuild the state for any change to appear.
 */
package co.ralmerex.mobile.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import co.ralmerex.mobile.data.model.Doctor
import co.ralmerex.mobile.ui.theme.Card
import co.ralmerex.mobile.ui.theme.Cream
import co.ralmerex.mobile.ui.theme.Ink
import co.ralmerex.mobile.ui.theme.Line
import co.ralmerex.mobile.ui.theme.Muted
import co.ralmerex.mobile.ui.theme.Teal
import co.ralmerex.mobile.ui.theme.TealDark

import coil.compose.AsyncImage

/**
 * Both text fields show state.specialty and state.city, so typed text appears only once the caller
 * feeds it back into state through onSpecialtyChange or onCityChange.
 */
@Composable
fun HomeScreen(
    greeting: String,
    state: HomeUiState,
    onCallDoctor: () -> Unit,
    onSpecialtyChange: (String) -> Unit,
    onCityChange: (String) -> Unit,
    onSearch: () -> Unit,
    onCategory: (String) -> Unit,
    onDoctor: (Doctor) -> Unit,
) {
    // The 12dp spacing applies between every top-level item, including the header, the chip row,
    // the title and each doctor card.
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(Cream),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            // Cabecera: saludo, botón de llamada y búsqueda
            Column(
                modifier = Modifier.clip(RoundedCornerShape(20.dp)).background(TealDark).padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text("$greeting 👋", color = Color.White, style = MaterialTheme.typography.headlineSmall)
                Text("Llama a una médica ahora, o elige una especialidad.", color = Color(0xFFE9E4FF), style = MaterialTheme.typography.bodyMedium)
                Button(
                    onClick = onCallDoctor,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = Teal, contentColor = Color.White),
                ) { Text("📞  Llamar a una médica ahora") }

                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = state.specialty, onValueChange = onSpecialtyChange,
                        placeholder = { Text("especialidad (cardiología)") }, singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(value = state.city, onValueChange = onCityChange, placeholder = { Text("ciudad (Bogotá)") },
                            singleLine = true, modifier = Modifier.weight(1f))
                        Button(onClick = onSearch, modifier = Modifier.padding(start = 8.dp)) { Text("Buscar") }
                    }
                }
                // The error appears inside the header only when state.error is non-null, tinted
                // light red to read on the dark background.
                state.error?.let { Text(it, color = Color(0xFFFFD2D2), style = MaterialTheme.typography.bodySmall) }
            }
        }

        // The chip row is emitted only when categories exist, so an empty list adds no blank item
        // and no extra 12dp gap.
        if (state.categories.isNotEmpty()) {
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Keying by id keeps each chip's identity when the list changes; the lazy list
                    // requires these keys to be unique.
                    items(state.categories, key = { it.id }) { c ->
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(999.dp))
                                .background(if (state.specialty == c.name) Teal else Card)
                                .clickable { onCategory(c.name) }
                                .padding(horizontal = 14.dp, vertical = 8.dp),
                        ) { Text("${c.icon}  ${c.name.replaceFirstChar { it.uppercase() }}", color = if (state.specialty == c.name) Color.White else Ink, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.SemiBold) }
                    }
                }
            }
        }

        item {
            // While state.loading is true, the title reads "Buscando…" instead of the list
            // heading.
            Text(if (state.loading) "Buscando…" else "Especialistas disponibles", style = MaterialTheme.typography.titleMedium, color = Ink)
        }
        // The no-results text needs an empty list and no loading in progress, so a search that is
        // still running shows only the "Buscando…" title.
        if (state.doctors.isEmpty() && !state.loading) {
            item { Text("No encontramos médicas para esa búsqueda. Sube el radio o quita filtros.", color = Muted, style = MaterialTheme.typography.bodyMedium) }
        }
        // Doctor rows are keyed by id and are not hidden while loading, so earlier results stay
        // visible until state.doctors changes.
        items(state.doctors, key = { it.id }) { d -> DoctorCard(d, onClick = { onDoctor(d) }) }
    }
}

/**
 * Draws one doctor as a clickable row: a 56dp circular avatar, then name, specialty, place and an
 * optional verification line.
 */
@Composable
fun DoctorCard(doctor: Doctor, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Card)
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null or blank avatarUrl falls back to a circle showing the first character of
        // displayName; take(1) on an empty name yields an empty string rather than throwing.
        if (doctor.avatarUrl.isNullOrBlank()) {
            Box(Modifier.size(56.dp).clip(CircleShape).background(Line), contentAlignment = Alignment.Center) {
                Text(doctor.displayName.take(1), color = TealDark, style = MaterialTheme.typography.titleLarge)
            }
        } else {
            // Coil loads the image asynchronously, and Crop fills the whole circle without
            // distorting the image.
            AsyncImage(model = doctor.avatarUrl, contentDescription = doctor.displayName, modifier = Modifier.size(56.dp).clip(CircleShape), contentScale = ContentScale.Crop)
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all the width left after the 56dp avatar and the 12dp
        // spacer.
        Column(modifier = Modifier.weight(1f)) {
            Text(doctor.displayName, style = MaterialTheme.typography.titleMedium, color = Ink)
            Text(doctor.specialtyLabel, style = MaterialTheme.typography.bodyMedium, color = TealDark)
            Text(doctor.placeLabel, style = MaterialTheme.typography.bodyMedium, color = Muted)
            // The verification line appears only when doctor.verified is true; otherwise nothing
            // takes its place.
            if (doctor.verified) Text("Licencia verificada", style = MaterialTheme.typography.bodyMedium, color = Teal)
        }
    }
}
