/*
 * Builds app-wide objects lazily: a session store, and a repository over the network API.
 */
package co.ralmerex.mobile

import android.app.Application
import co.ralmerex.mobile.data.api.NetworkModule
import co.ralmerex.mobile.data.repository.RalmerexRepository
import co.ralmerex.mobile.data.session.SessionStore
import java.util.concurrent.atomic.AtomicReference

class RalmerexMobileApplication : Application() {

    val sessionStore: SessionStore by lazy { SessionStore(this) }

    /**
     * The repository receives these holders, and the API reads them through lambdas on every
     * request, so a new token takes effect without rebuilding the client.
     */
    private val tokenHolder = AtomicReference<String?>(null)
    private val visitTokenHolder = AtomicReference<String?>(null)

    val repository: RalmerexRepository by lazy {
        val api = NetworkModule.createApi(
            tokenProvider = { tokenHolder.get() },
            visitTokenProvider = { visitTokenHolder.get() },
        )
        RalmerexRepository(api, sessionStore, tokenHolder, visitTokenHolder)
    }
}
