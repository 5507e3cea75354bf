/*
 * Adapts CallViewModel.toggleExamCamera to a plain () -> Unit callback for the call screen.
 */
package co.ralmerex.mobile.ui.navigation

import co.ralmerex.mobile.ui.screens.CallViewModel

/** Reference to [CallViewModel.toggleExamCamera]. */
internal class ToggleExamCamera(private val viewModel: CallViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.toggleExamCamera()
    }
}
