package app.cash.molecule

/**
 * Default monotonic time source in nanoseconds, provided by the JVM.
 */
internal fun nanoTime(): Long = System.nanoTime()
