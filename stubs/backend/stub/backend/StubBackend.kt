// Stand-in for the app's REST backend (API v1, the routes of RalmerexApi), which can't be had on this
// machine: real behaviour on in-memory state seeded from stubs/backend/seed.json, plus the doctor's
// side of a telehealth visit under /control (see the README). It logs each request it serves.
package stub.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

/** Starts the stand-in on the port that -Dstub.port gives (8080 by default) and serves until stopped. */
fun main() {
    val backend = StubBackend.start(System.getProperty("stub.port", "8080").toInt())
    println("Backend stand-in: http://localhost:${backend.port}/api/v1/ (doctor's control under /control)")
    Thread.currentThread().join()
}

class StubBackend private constructor(seed: JsonObject) {

    private class HttpError(val status: Int, message: String) : Exception(message)

    private class Patient(
        val id: Long, val firstName: String, val lastName: String, val email: String, val phone: String, val password: String,
    )

    private class Appointment(
        val id: Long, val patientId: Long, val doctor: JsonObject, val service: JsonObject,
        val startsAt: LocalDateTime, var status: String, val notes: String?,
    ) {
        val minutes get() = service.int("duration_minutes").toLong()
        val upcoming get() = startsAt.isAfter(LocalDateTime.now()) && status != "cancelled"
        val cancellable get() = upcoming && status == "confirmed"
    }

    private class Visit(val id: Long, var patientId: Long?, val guestToken: String?) {
        var status = "waiting"
        var doctorName: String? = null
        var livekitToken: String? = null
        var outcome = JsonObject(emptyMap())
        val transcript = mutableListOf<JsonObject>()
    }

    private val categories = seed.getValue("categories")
    private val doctors = seed.getValue("doctors").jsonArray.map { it.jsonObject }
    private val patients = seed.getValue("patients").jsonArray.map { it.jsonObject }.mapTo(mutableListOf()) {
        Patient(it.long("id"), it.str("first_name")!!, it.str("last_name")!!, it.str("email")!!, it.str("phone")!!, it.str("password")!!)
    }
    private val appointments = seed.getValue("appointments").jsonArray.map { it.jsonObject }.mapTo(mutableListOf()) {
        val doctor = doctor(it.long("doctor_id"))
        Appointment(
            it.long("id"), it.long("patient_id"), doctor, service(doctor, it.long("service_id")),
            LocalDate.now().plusDays(it.long("in_days")).atTime(LocalTime.parse(it.str("time"))), it.str("status")!!, it.str("notes"),
        )
    }
    private val records = seed.getValue("clinical_records").jsonArray.map { it.jsonObject }
    private val tokens = mutableMapOf<String, Patient>()
    private val visits = mutableMapOf<Long, Visit>()
    private var lastId = 1000L

    private lateinit var server: HttpServer
    val port: Int get() = server.address.port

    fun stop() = server.stop(0)

    /** One request: its route split on '/', query, headers and JSON body. */
    private class Call(val exchange: HttpExchange) {
        val method: String = exchange.requestMethod
        val route = exchange.requestURI.path.trim('/').split('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val body: JsonObject by lazy {
            exchange.requestBody.readBytes().decodeToString().takeIf { it.isNotBlank() }
                ?.let { Json.parseToJsonElement(it).jsonObject } ?: JsonObject(emptyMap())
        }
        val host: String get() = header("Host") ?: "localhost"
        val token get() = header("Authorization")?.removePrefix("Bearer ")?.trim()

        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

        fun field(key: String) = body.str(key)?.trim().orEmpty()

        /** The values that stand at the pattern's '*' parts, or null when method or route differ. */
        fun match(method: String, pattern: String): List<String>? {
            val parts = pattern.split('/')
            if (method != this.method || parts.size != route.size) return null
            val pairs = parts.zip(route)
            if (pairs.any { (part, value) -> part != "*" && part != value }) return null
            return pairs.filter { it.first == "*" }.map { it.second }
        }
    }

    private fun handle(exchange: HttpExchange) {
        val call = Call(exchange)
        val (status, body) = try {
            synchronized(this) { route(call) }
        } catch (e: HttpError) {
            e.status to error(e.message)
        } catch (e: Exception) {
            400 to error("Solicitud inválida: ${e.message}")
        }
        if (body is ImageReply) {
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(status, body.bytes.size.toLong())
            exchange.responseBody.write(body.bytes)
        } else {
            val bytes = (body as JsonElement?)?.toString()?.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
            bytes?.let(exchange.responseBody::write)
        }
        exchange.close()
        println("${call.method} ${exchange.requestURI} -> $status")
    }

    private class ImageReply(val bytes: ByteArray)

    private fun route(c: Call): Pair<Int, Any?> {
        c.match("GET", "avatars/*")?.let { (name) ->
            val file = File(AVATARS, name).takeIf { it.isFile } ?: throw HttpError(404, "Imagen no encontrada.")
            return 200 to ImageReply(file.readBytes())
        }
        if (c.route.firstOrNull() == "control") return control(c)
        if (c.route.take(2) != listOf("api", "v1")) throw HttpError(404, "Ruta desconocida.")
        c.match("POST", "api/v1/session")?.let {
            val patient = patients.firstOrNull { it.email.equals(c.field("email"), ignoreCase = true) && it.password == c.body.str("password") }
                ?: throw HttpError(401, "Correo o contraseña incorrectos.")
            return 200 to session(patient)
        }
        c.match("DELETE", "api/v1/session")?.let {
            c.token?.let(tokens::remove)
            return 204 to null
        }
        c.match("POST", "api/v1/registration")?.let { return 201 to session(register(c)) }
        c.match("GET", "api/v1/me")?.let { return ok("user", userJson(patient(c))) }
        c.match("GET", "api/v1/categories")?.let { return ok("categories", categories) }
        c.match("GET", "api/v1/doctors")?.let {
            val found = doctors.filter { it.matches("specialty_label", c.query["specialty"]) && it.matches("city", c.query["city"]) }
            return ok("doctors", JsonArray(found.map { doctorJson(it, c) }))
        }
        c.match("GET", "api/v1/doctors/*")?.let { (id) -> return ok("doctor", doctorJson(doctor(id.toLong()), c)) }
        c.match("GET", "api/v1/doctors/*/slots")?.let { (id) ->
            val doctor = doctor(id.toLong())
            val service = service(doctor, c.query["profiles_service_id"]?.toLongOrNull())
            val date = runCatching { LocalDate.parse(c.query["date"]) }.getOrElse { throw HttpError(422, "Fecha inválida.") }
            return ok("slots", JsonArray(freeSlots(doctor, service, date).map { slotJson(doctor, service, it) }))
        }
        c.match("GET", "api/v1/patients/appointments")?.let {
            val (upcoming, past) = appointments.filter { it.patientId == patient(c).id }.sortedBy { it.startsAt }.partition { it.upcoming }
            return 200 to buildJsonObject {
                put("upcoming", JsonArray(upcoming.map(::appointmentJson)))
                put("past", JsonArray(past.reversed().map(::appointmentJson)))
            }
        }
        c.match("GET", "api/v1/patients/appointments/*")?.let { (id) -> return ok("appointment", appointmentJson(appointment(c, id))) }
        c.match("POST", "api/v1/appointments")?.let { return 201 to JsonObject(mapOf("appointment" to appointmentJson(book(c)))) }
        c.match("POST", "api/v1/patients/appointments/*/cancel")?.let { (id) ->
            val appointment = appointment(c, id)
            if (!appointment.cancellable) throw HttpError(422, "Esta cita ya no se puede cancelar.")
            appointment.status = "cancelled"
            return ok("appointment", appointmentJson(appointment))
        }
        c.match("GET", "api/v1/patients/clinical_records")?.let {
            val own = records.filter { it.long("patient_id") == patient(c).id }
            return ok("clinical_records", JsonArray(own.map { JsonObject(it - "notes") }))
        }
        c.match("GET", "api/v1/patients/clinical_records/*")?.let { (id) ->
            val patient = patient(c)
            return ok("clinical_record", records.firstOrNull { it.long("id") == id.toLongOrNull() && it.long("patient_id") == patient.id }
                ?: throw HttpError(404, "Historia clínica no encontrada."))
        }
        c.match("POST", "api/v1/telehealth/visits")?.let {
            val patient = c.token?.let(tokens::get)
            val visit = Visit(++lastId, patient?.id, if (patient == null) UUID.randomUUID().toString() else null)
            visits[visit.id] = visit
            return 201 to JsonObject(mapOf("visit" to visitJson(visit, c)))
        }
        c.match("GET", "api/v1/telehealth/visits/*")?.let { (id) -> return ok("visit", visitJson(visit(c, id), c)) }
        c.match("POST", "api/v1/telehealth/visits/*/hangup")?.let { (id) ->
            val visit = visit(c, id)
            // Nobody joined: the call is dropped. After the doctor joined, it counts as attended.
            when (visit.status) {
                "waiting" -> visit.status = "cancelled"
                "live" -> visit.status = "completed"
            }
            return ok("visit", visitJson(visit, c))
        }
        c.match("POST", "api/v1/telehealth/visits/*/claim")?.let { (id) ->
            val patient = patient(c)
            val visit = visit(c, id)
            visit.patientId = patient.id
            return ok("visit", visitJson(visit, c))
        }
        c.match("POST", "api/v1/telehealth/visits/*/transcript_lines")?.let { (id) ->
            val visit = visit(c, id)
            val body = c.field("body").ifEmpty { throw HttpError(422, "La línea está vacía.") }
            val line = buildJsonObject {
                put("id", ++lastId)
                put("speaker", c.field("speaker").ifEmpty { "patient" })
                put("body", body)
            }
            visit.transcript += line
            return 201 to JsonObject(mapOf("line" to line))
        }
        throw HttpError(404, "Ruta desconocida.")
    }

    /** The doctor's side of a visit: list, read (with its transcript), join, write the outcome, complete. */
    private fun control(c: Call): Pair<Int, Any?> {
        c.match("GET", "control/visits")?.let {
            return ok("visits", JsonArray(visits.values.map { visitJson(it, c) }))
        }
        c.match("GET", "control/visits/*")?.let { (id) ->
            val visit = visits[id.toLongOrNull()] ?: throw HttpError(404, "Visita no encontrada.")
            return ok("visit", JsonObject(visitJson(visit, c) + ("transcript" to JsonArray(visit.transcript))))
        }
        c.match("POST", "control/visits/*/join")?.let { (id) ->
            val visit = visitIn(id, "waiting")
            visit.status = "live"
            visit.doctorName = c.field("doctor_name").ifEmpty { "Dra. Camila Torres" }
            // The token is a random UUID rather than the signed JWT that a LiveKit server takes as
            // an access token, so a LiveKit client could not join a room with it.
            visit.livekitToken = UUID.randomUUID().toString()
            return ok("visit", visitJson(visit, c))
        }
        // "outcome" writes what the doctor tells the patient while the call goes on; "complete" also
        // ends the call.
        c.match("POST", "control/visits/*/*")?.takeIf { it[1] in setOf("outcome", "complete") }?.let { (id, action) ->
            val visit = visitIn(id, "live")
            visit.outcome = JsonObject(visit.outcome + c.body.filterKeys { it in OUTCOME })
            if (action == "complete") visit.status = "completed"
            return ok("visit", visitJson(visit, c))
        }
        throw HttpError(404, "Ruta desconocida.")
    }

    private fun visitIn(id: String, status: String): Visit {
        val visit = visits[id.toLongOrNull()] ?: throw HttpError(404, "Visita no encontrada.")
        if (visit.status != status) throw HttpError(422, "La visita está en estado ${visit.status}.")
        return visit
    }

    private fun register(c: Call): Patient {
        val fields = listOf("first_name", "last_name", "email", "phone", "password").map(c::field)
        if (fields.any { it.isEmpty() }) throw HttpError(422, "Completa todos los campos.")
        val (first, last, email, phone, password) = fields
        if (password.length < 6) throw HttpError(422, "La contraseña debe tener al menos 6 caracteres.")
        if (patients.any { it.email.equals(email, ignoreCase = true) }) throw HttpError(422, "Ese correo ya tiene una cuenta.")
        return Patient((patients.maxOfOrNull { it.id } ?: 0) + 1, first, last, email, phone, password).also(patients::add)
    }

    private fun book(c: Call): Appointment {
        val patient = patient(c)
        val doctor = doctor(c.body.long("profile_id"))
        val service = service(doctor, c.body.long("profiles_service_id"))
        val startsAt = runCatching { LocalDateTime.parse(c.field("starts_at")) }.getOrElse { throw HttpError(422, "Horario inválido.") }
        if (startsAt !in freeSlots(doctor, service, startsAt.toLocalDate())) throw HttpError(422, "Ese horario ya no está disponible.")
        return Appointment(++lastId, patient.id, doctor, service, startsAt, "confirmed", null).also(appointments::add)
    }

    /** The service's slots on that date within the office hours, not past and not overlapping a booking. */
    private fun freeSlots(doctor: JsonObject, service: JsonObject, date: LocalDate): List<LocalDateTime> {
        val office = doctor.getValue("office").jsonObject
        val minutes = service.int("duration_minutes").toLong()
        val closes = date.atTime(LocalTime.parse(office.str("closes")))
        val now = LocalDateTime.now()
        return generateSequence(date.atTime(LocalTime.parse(office.str("opens")))) { it.plusMinutes(minutes) }
            .takeWhile { !it.plusMinutes(minutes).isAfter(closes) }
            .filter { start ->
                start.isAfter(now) && appointments.none {
                    it.doctor == doctor && it.status != "cancelled" &&
                        it.startsAt < start.plusMinutes(minutes) && start < it.startsAt.plusMinutes(it.minutes)
                }
            }
            .toList()
    }

    private fun patient(c: Call): Patient = c.token?.let(tokens::get) ?: throw HttpError(401, "Inicia sesión para continuar.")

    private fun doctor(id: Long) = doctors.firstOrNull { it.long("id") == id } ?: throw HttpError(404, "Médico no encontrado.")

    private fun service(doctor: JsonObject, id: Long?) =
        doctor.getValue("services").jsonArray.map { it.jsonObject }.firstOrNull { it.long("id") == id }
            ?: throw HttpError(404, "Servicio no encontrado.")

    private fun appointment(c: Call, id: String): Appointment {
        val patient = patient(c)
        return appointments.firstOrNull { it.id == id.toLongOrNull() && it.patientId == patient.id }
            ?: throw HttpError(404, "Cita no encontrada.")
    }

    /** A visit reached by its owner's session or by its guest token (X-Visit-Token or ?guest_token=). */
    private fun visit(c: Call, id: String): Visit {
        val visit = visits[id.toLongOrNull()] ?: throw HttpError(404, "Visita no encontrada.")
        val guestToken = c.header("X-Visit-Token") ?: c.query["guest_token"]
        val byGuest = visit.guestToken != null && visit.guestToken == guestToken
        val byOwner = visit.patientId != null && visit.patientId == c.token?.let(tokens::get)?.id
        if (!byGuest && !byOwner) throw HttpError(403, "No tienes acceso a esta visita.")
        return visit
    }

    private fun session(patient: Patient): JsonObject {
        val token = UUID.randomUUID().toString()
        tokens[token] = patient
        return buildJsonObject {
            put("token", token)
            put("user", userJson(patient))
        }
    }

    private fun userJson(p: Patient) = buildJsonObject {
        put("id", p.id)
        put("first_name", p.firstName)
        put("last_name", p.lastName)
        put("display_name", "${p.firstName} ${p.lastName}")
        put("email", p.email)
        put("phone", p.phone)
    }

    private fun doctorJson(doctor: JsonObject, c: Call) =
        JsonObject(doctor + ("avatar_url" to JsonPrimitive(doctor.str("avatar")?.let { "http://${c.host}/avatars/$it" })))

    private fun slotJson(doctor: JsonObject, service: JsonObject, start: LocalDateTime) = buildJsonObject {
        put("starts_at", start.toString())
        put("ends_at", start.plusMinutes(service.int("duration_minutes").toLong()).toString())
        put("label", start.toLocalTime().toString())
        put("office_id", doctor.getValue("office").jsonObject.long("id"))
        put("place_label", doctor.str("place_label"))
    }

    private fun appointmentJson(a: Appointment): JsonObject {
        return buildJsonObject {
            put("id", a.id)
            put("status", a.status)
            put("status_label", STATUS_LABELS.getValue(a.status))
            put("starts_at", a.startsAt.toString())
            put("ends_at", a.startsAt.plusMinutes(a.minutes).toString())
            put("duration_minutes", a.minutes)
            put("price", a.service.str("price"))
            put("notes", a.notes)
            put("doctor_name", a.doctor.str("display_name"))
            put("service_name", a.service.str("name"))
            put("place_label", a.doctor.str("place_label"))
            put("upcoming", a.upcoming)
            put("cancellable", a.cancellable)
            put("documented", a.status == "completed")
            put("profile_id", a.doctor.long("id"))
            put("profiles_service_id", a.service.long("id"))
            put("office_id", a.doctor.getValue("office").jsonObject.long("id"))
        }
    }

    private fun visitJson(v: Visit, c: Call) = buildJsonObject {
        put("id", v.id)
        put("status", v.status)
        put("guest_token", v.guestToken)
        put("needs_account", v.patientId == null)
        put("live", v.status == "live")
        put("doctor_name", v.doctorName)
        put("general_doctor_name", v.doctorName)
        if (v.livekitToken != null) {
            // This HttpServer has only plain HTTP handlers, so a request to /livekit reaches
            // route, matches no rule and gets a 404. A LiveKit server, by contrast, accepts the
            // client's signalling WebSocket at its URL.
            put("livekit_url", "ws://${c.host}/livekit")
            put("livekit_token", v.livekitToken)
        }
        v.outcome.forEach { (key, value) -> put(key, value) }
    }

    companion object {
        private const val AVATARS = "stubs/backend/avatars"
        private val OUTCOME = setOf("issue_explanation", "bullet_points", "instructions", "prescription_body")
        private val STATUS_LABELS = mapOf("confirmed" to "Confirmada", "completed" to "Atendida", "cancelled" to "Cancelada")

        /** Serves on localhost at that port (0 picks a free one), seeded from the data file. */
        fun start(port: Int, seed: File = File(System.getProperty("stub.seed", "stubs/backend/seed.json"))): StubBackend {
            val backend = StubBackend(Json.parseToJsonElement(seed.readText()).jsonObject)
            backend.server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
                createContext("/", backend::handle)
                start()
            }
            return backend
        }

        private fun ok(key: String, value: JsonElement) = 200 to JsonObject(mapOf(key to value))

        private fun error(message: String?) = buildJsonObject { put("error", message) }

        private fun JsonObject.str(key: String) = get(key)?.jsonPrimitive?.contentOrNull

        private fun JsonObject.long(key: String) = getValue(key).jsonPrimitive.long

        private fun JsonObject.int(key: String) = getValue(key).jsonPrimitive.int

        /** Blank or missing filters match all; otherwise the field contains the filter, ignoring case. */
        private fun JsonObject.matches(key: String, filter: String?) =
            filter.isNullOrBlank() || str(key).orEmpty().contains(filter.trim(), ignoreCase = true)
    }
}
