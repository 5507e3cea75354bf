/*
 * Persists the signed-in session as three string preferences and exposes only the token as a flow.
 * save writes all three keys in a single edit, so a reader sees the token together with its name
 * and email. clear removes every key in the file, not only the token.
 */
package co.ralmerex.mobile.data.session

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The stored session (token, display name, email) in DataStore preferences. The app holds a single
 * instance, so one DataStore owns the file.
 */
class SessionStore(context: Context) {

    private val dataStore = PreferenceDataStoreFactory.create {
        context.applicationContext.preferencesDataStoreFile("session")
    }

    /**
     * Null when no token is stored; a new value follows each edit to the file.
     */
    val token: Flow<String?> = dataStore.data.map { it[TOKEN] }

    suspend fun save(token: String, displayName: String, email: String) {
        dataStore.edit {
            it[TOKEN] = token
            it[DISPLAY_NAME] = displayName
            it[EMAIL] = email
        }
    }

    suspend fun clear() {
        dataStore.edit { it.clear() }
    }

    private companion object {
        val TOKEN = stringPreferencesKey("token")
        val DISPLAY_NAME = stringPreferencesKey("display_name")
        val EMAIL = stringPreferencesKey("email")
    }
}
