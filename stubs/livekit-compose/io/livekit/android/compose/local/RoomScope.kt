// Stand-in for LiveKit's compose components (io.livekit:livekit-android-compose-components), which
// no registry here serves. There is no LiveKit server or WebRTC media stack on this machine, so this
// RoomScope connects nothing, provides no room, calls no callback and only composes its content.
package io.livekit.android.compose.local

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import io.livekit.android.room.Room

/** The room of the enclosing RoomScope; null, as this stand-in never connects one. */
val RoomLocal = compositionLocalOf<Room?> { null }

@Suppress("UNUSED_PARAMETER")
@Composable
fun RoomScope(
    url: String?,
    token: String?,
    audio: Boolean,
    video: Boolean,
    connect: Boolean,
    onConnected: ((Room) -> Unit)?,
    onError: ((Room, Exception?) -> Unit)?,
    content: @Composable () -> Unit,
) {
    content()
}
