/*
 * Resets the shared apply-scheduled flag, then flushes pending snapshot apply notifications.
 */
package app.cash.molecule

import androidx.compose.runtime.snapshots.Snapshot
import kotlin.jvm.internal.Ref

private fun sendScheduledApplyNotifications(applyScheduled: Ref.BooleanRef) {
  applyScheduled.element = false
  Snapshot.sendApplyNotifications()
}
