package co.ralmerex.mobile.ui.navigation

import co.ralmerex.mobile.ui.screens.CallViewModel

/** Reference to [CallViewModel.toggleExamCamera]. */
@Suppress("ktlint")
internal class AppNavigationAppNavigationClosure5x1x1x2x2x1(private val viewModel: CallViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.toggleExamCamera()
    }
}
