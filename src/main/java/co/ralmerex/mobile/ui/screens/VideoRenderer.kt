/*
 * Finds the first remote participant's camera track and renders it in a TextureViewRenderer inside
 * Compose. Participants and their publications are collected as flows, so the view appears once a
 * camera is published and recomposes as either map changes.
 */
package co.ralmerex.mobile.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import io.livekit.android.compose.local.RoomLocal
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoTrack
import io.livekit.android.util.flow

/**
 * The doctor's camera from the room that RoomScope provides; nothing while there is no room or the
 * doctor shows no camera yet.
 */
@Composable
fun VideoRenderer(modifier: Modifier) {
    val room = RoomLocal.current ?: return
    val participants by room::remoteParticipants.flow.collectAsState()
    val doctor = participants.values.firstOrNull() ?: return
    val publications by doctor::trackPublications.flow.collectAsState()
    val track = publications.values.firstOrNull { it.source == Track.Source.CAMERA }?.track as? VideoTrack ?: return
    // The renderer is initialised with the room once, when the view is created; update then hands
    // the view to the current track's addRenderer.
    AndroidView(
        factory = { context -> TextureViewRenderer(context).also(room::initVideoRenderer) },
        modifier = modifier,
        update = track::addRenderer,
    )
}
