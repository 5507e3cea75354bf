/*
 * Starts the Compose UI, passing the repository held by the application object to the navigation
 * graph inside the app theme.
 */
package co.ralmerex.mobile

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import co.ralmerex.mobile.ui.navigation.AppNavigation
import co.ralmerex.mobile.ui.theme.RalmerexTheme

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the application object is of another class.
        val repository = (application as RalmerexMobileApplication).repository
        setContent {
            RalmerexTheme {
                AppNavigation(repository)
            }
        }
    }
}
