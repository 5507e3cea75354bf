// Stand-in for the one type of LiveKit's WebRTC build (io.github.webrtc-sdk:android-prefixed) that the
// app names: no registry here serves that build, and no WebRTC media stack or renderer runs on this
// machine. It lets VideoRenderer hand LiveKit's TextureViewRenderer to a video track; nothing here
// draws frames.
package livekit.org.webrtc

interface VideoSink
