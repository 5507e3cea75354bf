package co.ralmerex.mobile

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.time.Duration
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/**
 * Points the app at the backend stand-in before the app builds its API: the one that
 * -Dralmerex.apiBaseUrl names, or one started in-process once per JVM.
 */
class Backend : ExternalResource() {
    override fun before() {
        baseUrl
    }

    companion object {
        val baseUrl: String by lazy {
            System.getProperty("ralmerex.apiBaseUrl") ?: "http://localhost:${StubBackend.start(0).port}/api/v1/"
                .also { System.setProperty("ralmerex.apiBaseUrl", it) }
        }

        /** The doctor's side of the stand-in: a GET, or a POST when there is a body. */
        fun control(path: String, body: String? = null): JsonObject {
            val connection = URL(baseUrl.replace("api/v1/", "control/") + path).openConnection() as HttpURLConnection
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            return Json.parseToJsonElement(connection.inputStream.bufferedReader().readText()).jsonObject
        }

        /** Runs the app with the backend unreachable, as after a failed connection. */
        fun <T> offline(block: () -> T): T {
            val saved = baseUrl
            val closedPort = ServerSocket(0).use { it.localPort }
            System.setProperty("ralmerex.apiBaseUrl", "http://localhost:$closedPort/api/v1/")
            try {
                return block()
            } finally {
                System.setProperty("ralmerex.apiBaseUrl", saved)
            }
        }
    }
}

/** Waits for a text, letting the main looper's clock run so that delayed work (polls) comes due. */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 15_000) = waitUntil(timeoutMillis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
}
