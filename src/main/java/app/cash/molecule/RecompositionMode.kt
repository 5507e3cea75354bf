package app.cash.molecule

/**
 * Determines how recompositions are scheduled.
 */
public enum class RecompositionMode {
  /**
   * Recompositions are paced by the frame clock of the calling coroutine context.
   */
  ContextClock,

  /**
   * Recompositions run on a frame clock that produces frames as soon as they are requested.
   */
  Immediate,
}
