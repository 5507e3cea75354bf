package co.ralmerex.mobile.data.api

/**
 * Error de la API con un mensaje listo para mostrar al usuario; [toUserMessage] lo
 * devuelve tal cual.
 */
class ApiException(message: String) : Exception(message)
