/*
 * Adapts CallViewModel.sendTranscript to a (String) -> Unit callback for the call screen.
 */
package co.ralmerex.mobile.ui.navigation

import co.ralmerex.mobile.ui.screens.CallViewModel

/** Reference to [CallViewModel.sendTranscript]. */
internal class SendTranscript(private val viewModel: CallViewModel) : (String) -> Unit {

    override fun invoke(transcript: String) {
        viewModel.sendTranscript(transcript)
    }
}
