package co.ralmerex.mobile.ui.navigation

import co.ralmerex.mobile.ui.screens.CallViewModel

/** Reference to [CallViewModel.hangup]. */
@Suppress("ktlint")
internal class AppNavigationAppNavigationClosure5x1x1x2x1x1(private val viewModel: CallViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.hangup()
    }
}
