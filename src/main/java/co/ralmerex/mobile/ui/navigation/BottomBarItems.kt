/*
 * Draws the two bottom navigation items and switches between their tabs. route is the destination
 * currently shown; an item is selected only when route equals its own string exactly, so on any
 * other route neither item is highlighted.
 */
package co.ralmerex.mobile.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import co.ralmerex.mobile.ui.theme.Muted
import co.ralmerex.mobile.ui.theme.TealDark

/** Bottom bar items for the "home" and "account" destinations. */
internal class BottomBarItems(
    private val route: String?,
    private val navController: NavHostController,
) : @Composable RowScope.() -> Unit {

    @Composable
    override fun invoke(
        scope: RowScope,
    ) {
        // with(scope) puts RowScope in receiver position, which NavigationBarItem needs as a
        // RowScope extension.
        with(scope) {
            NavigationBarItem(
                selected = route == "home",
                onClick = {
                    navController.navigate("home") {
                        // Popping back to the graph's start destination keeps just one tab on the
                        // back stack; saveState keeps the popped screens' state so it can be
                        // restored later.
                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                        // launchSingleTop stops a second copy of home being pushed when its tab is
                        // tapped again.
                        launchSingleTop = true
                        // restoreState brings back the state saved for this tab when it was last
                        // left.
                        restoreState = true
                    }
                },
                icon = {
                    Icon(Icons.Filled.Home, contentDescription = null)
                },
                label = {
                    Text(
                        "Home",
                        fontSize = 10.sp,
                    )
                },
                colors = NavigationBarItemDefaults.colors(selectedIconColor = TealDark, selectedTextColor = TealDark, unselectedIconColor = Muted, unselectedTextColor = Muted),
            )
            // The same options as home, so switching tabs in either order still leaves one tab on
            // the stack.
            NavigationBarItem(
                selected = route == "account",
                onClick = {
                    navController.navigate("account") {
                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon = {
                    Icon(Icons.Filled.Person, contentDescription = null)
                },
                label = {
                    Text(
                        "Mi cuenta",
                        fontSize = 10.sp,
                    )
                },
                colors = NavigationBarItemDefaults.colors(selectedIconColor = TealDark, selectedTextColor = TealDark, unselectedIconColor = Muted, unselectedTextColor = Muted),
            )
        }
    }
}
