package app.cash.molecule

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.getOrElse
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * The producer and this loop run in one scope, so a failure in body cancels the loop, and
 * cancelling the collector cancels body.
 */
private suspend fun <T> FlowCollector<T>.emitImmediateClock(
  body: suspend () -> T,
) = coroutineScope {
  val frameClock = GatedFrameClock(this)

  val outputBuffer = Channel<T>(capacity = 1)

  // UNDISPATCHED runs body right away until its first suspension, so a value it sends straight off
  // is already waiting when the loop starts.
  launch(
    frameClock,
    start = CoroutineStart.UNDISPATCHED,
  ) {
    val value = body()

    outputBuffer.send(value)
  }

  while (true) {
    // A value already waiting is emitted without setting running.
    val maybeUpdate = outputBuffer.tryReceive()
    val emitThis = maybeUpdate.getOrElse {
      // There's nothing waiting in the output buffer, so let the frame clock run until
      // something is sent to it.

      frameClock.isRunning = true
      outputBuffer.receive()
    }
    emit(emitThis)
  }
}
