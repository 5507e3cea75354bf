/*
 * Provides Compose with an applier rooted at Unit, where every tree edit does nothing.
 */
package app.cash.molecule

import androidx.compose.runtime.AbstractApplier

// Applier for compositions that emit no nodes.
internal object UnitApplier : AbstractApplier<Unit>(Unit) {
  /**
   * Each structural edit is ignored, because no nodes exist to insert, move or remove.
   */
  override fun insertBottomUp(index: Int, instance: Unit) {}

  override fun insertTopDown(index: Int, instance: Unit) {}

  override fun move(from: Int, to: Int, count: Int) {}

  override fun remove(index: Int, count: Int) {}

  override fun onClear() {}
}
