/*
 * Tests how WorkDoneProgressManager turns begin, report, end and cancel for one token into the
 * state of the progress indicator it keeps in indicators. The manager gets a callback that records
 * the tokens passed to it, so the tests can check that only an explicit cancel reaches it.
 */
package dev.j_a.ide.lsp

import com.intellij.openapi.project.Project
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WorkDoneProgressManagerTest {
  private val cancelled = mutableListOf<Either<String, Int>>()
  private val manager = WorkDoneProgressManager(Project(null)) { cancelled += it }
  private val token: Either<String, Int> = Either.forRight(7)

  @Test
  fun `begin, report and end reach the progress shown`() {
    manager.create(token)
    manager.begin(token, "Indexing", "first", cancellable = false, percentage = null)
    val indicator = manager.indicators.getValue(token)
    assertTrue(indicator.isRunning)
    assertEquals("Indexing", indicator.text)
    // A null percentage leaves the indicator indeterminate.
    assertTrue(indicator.isIndeterminate)

    manager.report(token, "second", cancellable = false, percentage = 40)
    assertEquals("second", indicator.text2)
    // The percentage 40 becomes the fraction 0.4.
    assertEquals(0.4, indicator.fraction)

    manager.end(token, "done")
    assertEquals("done", indicator.text2)
    assertFalse(indicator.isRunning)
    assertTrue(cancelled.isEmpty())
  }

  @Test
  fun `cancel ends the progress and calls back with its token`() {
    // There is no create call here: begin alone is expected to make the indicator.
    manager.begin(token, "Indexing", null, cancellable = true, percentage = 0)
    val indicator = manager.indicators.getValue(token)
    manager.cancel(token)
    assertTrue(indicator.isCanceled)
    assertFalse(indicator.isRunning)
    assertEquals(listOf(token), cancelled)
  }
}
