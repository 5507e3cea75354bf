package co.ralmerex.mobile.ui.navigation

import co.ralmerex.mobile.ui.screens.CallViewModel

/** Reference to [CallViewModel.sendTranscript]. */
@Suppress("ktlint")
internal class AppNavigationAppNavigationClosure5x1x1x2x3x1(private val viewModel: CallViewModel) : (String) -> Unit {

    override fun invoke(transcript: String) {
        viewModel.sendTranscript(transcript)
    }
}
