package co.ralmerex.mobile.data.api

import co.ralmerex.mobile.data.model.AppointmentResponse
import co.ralmerex.mobile.data.model.AppointmentsResponse
import co.ralmerex.mobile.data.model.CategoriesResponse
import co.ralmerex.mobile.data.model.ClinicalRecordResponse
import co.ralmerex.mobile.data.model.ClinicalRecordsResponse
import co.ralmerex.mobile.data.model.CreateAppointmentRequest
import co.ralmerex.mobile.data.model.DoctorResponse
import co.ralmerex.mobile.data.model.DoctorsResponse
import co.ralmerex.mobile.data.model.LoginRequest
import co.ralmerex.mobile.data.model.RegisterRequest
import co.ralmerex.mobile.data.model.SessionResponse
import co.ralmerex.mobile.data.model.SlotsResponse
import co.ralmerex.mobile.data.model.TelehealthVisitResponse
import co.ralmerex.mobile.data.model.TranscriptLineCreated
import co.ralmerex.mobile.data.model.TranscriptLineRequest
import co.ralmerex.mobile.data.model.UserResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Contrato Retrofit de la API v1.
 *
 * Todas las rutas se resuelven contra la URL base definida en [NetworkModule].
 *
 * El token de sesión NO se declara por parámetro: [AuthInterceptor] lo adjunta como
 * `Authorization: Bearer <token>` a cada petición cuando hay sesión.
 */
interface RalmerexApi {

    // --- Sesión ---

    @POST("session")
    suspend fun login(@Body body: LoginRequest): SessionResponse

    /**
     * Registration returns the same SessionResponse as login.
     */
    @POST("registration")
    suspend fun register(@Body body: RegisterRequest): SessionResponse

    /** Cierra la sesión actual. */
    @DELETE("session")
    suspend fun logout()

    // --- Catálogo ---

    @GET("categories")
    suspend fun categories(): CategoriesResponse

    /**
     * Retrofit leaves null query parameters out, so calling with no arguments sends the request
     * with no filters.
     */
    @GET("doctors")
    suspend fun doctors(
        @Query("specialty") specialty: String? = null,
        @Query("city") city: String? = null,
    ): DoctorsResponse

    /**
     * Routes have no leading slash, so they resolve under the base URL's api/v1/ path. With a
     * leading slash, Retrofit would resolve them from the host root.
     */
    @GET("doctors/{id}")
    suspend fun doctor(@Path("id") id: Long): DoctorResponse

    /**
     * Both query parameters are required. date is sent exactly as given, with no formatting done
     * here.
     */
    @GET("doctors/{id}/slots")
    suspend fun slots(
        @Path("id") id: Long,
        @Query("profiles_service_id") profilesServiceId: Long,
        @Query("date") date: String,
    ): SlotsResponse

    // --- Cuenta ---

    @GET("me")
    suspend fun me(): UserResponse

    // --- Historia clínica (solo lectura) ---

    @GET("patients/clinical_records")
    suspend fun clinicalRecords(): ClinicalRecordsResponse

    @GET("patients/clinical_records/{id}")
    suspend fun clinicalRecord(@Path("id") id: Long): ClinicalRecordResponse

    // --- Citas ---

    @GET("patients/appointments")
    suspend fun appointments(): AppointmentsResponse

    @GET("patients/appointments/{id}")
    suspend fun appointment(@Path("id") id: Long): AppointmentResponse

    /**
     * Appointments are created on the top-level route, while listing, reading and cancelling use
     * patients/appointments.
     */
    @POST("appointments")
    suspend fun createAppointment(@Body body: CreateAppointmentRequest): AppointmentResponse

    /**
     * Cancelling is a POST on its own route rather than a DELETE, and it answers with an
     * AppointmentResponse.
     */
    @POST("patients/appointments/{id}/cancel")
    suspend fun cancelAppointment(@Path("id") id: Long): AppointmentResponse

    // --- Telehealth ---

    /** Reclama la visita de telemedicina de una cita. */
    @POST("telehealth/visits/{id}/claim")
    suspend fun claimTelehealthVisit(@Path("id") id: Long): TelehealthVisitResponse

    /** Inicia una visita de telemedicina. */
    @POST("telehealth/visits")
    suspend fun startTelehealthVisit(): TelehealthVisitResponse

    /** Lee el estado de una visita; `guestToken` se envía como `?guest_token=`. */
    @GET("telehealth/visits/{id}")
    suspend fun telehealthVisit(
        @Path("id") id: Long,
        @Query("guest_token") guestToken: String? = null,
    ): TelehealthVisitResponse

    /** Finaliza la visita; `guestToken` se envía como `?guest_token=`. */
    @POST("telehealth/visits/{id}/hangup")
    suspend fun hangupTelehealthVisit(
        @Path("id") id: Long,
        @Query("guest_token") guestToken: String? = null,
    ): TelehealthVisitResponse

    /** Agrega una línea a la transcripción de la visita; `guestToken` se envía como `?guest_token=`. */
    @POST("telehealth/visits/{id}/transcript_lines")
    suspend fun addTranscriptLine(
        @Path("id") id: Long,
        @Query("guest_token") guestToken: String? = null,
        @Body body: TranscriptLineRequest,
    ): TranscriptLineCreated
}
