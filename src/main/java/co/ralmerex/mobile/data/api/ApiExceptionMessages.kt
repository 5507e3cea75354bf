@file:JvmName("ApiExceptionKt")

package co.ralmerex.mobile.data.api

import co.ralmerex.mobile.data.model.ErrorResponse
import java.io.IOException
import kotlinx.serialization.json.Json
import retrofit2.HttpException

/** JSON lenient para leer los cuerpos de error (`{"error": ...}` / `{"message": ...}`). */
private val errorJson = Json { ignoreUnknownKeys = true; isLenient = true }

/**
 * Mensaje para mostrar en la UI según el tipo de error.
 */
fun Throwable.toUserMessage(): String = when (this) {
    is ApiException -> message ?: "Algo salió mal."

    is HttpException -> {
        // An error body can be read only once. If it is missing or fails to parse, the generic
        // message is used.
        val body = response()?.errorBody()?.string()
        val parsed = runCatching {
            if (body != null) errorJson.decodeFromString(ErrorResponse.serializer(), body) else null
        }.getOrNull()
        // The error field wins over message when both are present.
        parsed?.error
            ?: parsed?.message
            ?: "No se pudo completar la solicitud."
    }

    is IOException -> "Sin conexión. Revisa tu internet o que Medora esté encendido."

    else -> message ?: "Algo salió mal."
}
