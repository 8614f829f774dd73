package dev.j_a.ide.lsp.lsp4j

import java.util.concurrent.atomic.AtomicInteger
import org.eclipse.lsp4j.jsonrpc.messages.Either

/** The client's progress tokens: increasing ints. */
class IntWorkDoneSequence {
  private val last = AtomicInteger()

  fun next(): Either<String, Int> = Either.forRight(last.incrementAndGet())
}
