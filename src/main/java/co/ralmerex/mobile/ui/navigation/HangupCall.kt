/*
 * Adapts CallViewModel.hangup to a plain () -> Unit callback for the call screen.
 */
package co.ralmerex.mobile.ui.navigation

import co.ralmerex.mobile.ui.screens.CallViewModel

/** Reference to [CallViewModel.hangup]. */
internal class HangupCall(private val viewModel: CallViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.hangup()
    }
}
