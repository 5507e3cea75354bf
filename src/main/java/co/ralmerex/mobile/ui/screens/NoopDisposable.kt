package co.ralmerex.mobile.ui.screens

import androidx.compose.runtime.DisposableEffectResult

/**
 * Dispose result for an effect that holds nothing to release.
 */
private class NoopDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
