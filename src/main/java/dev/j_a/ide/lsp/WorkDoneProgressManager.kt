/*
 * Keeps one ProgressIndicatorBase per token across the create, begin, report and end steps of
 * work-done progress. begin creates an indicator when create never came, while report for an
 * unknown token is ignored. end and cancel remove the indicator, so later reports for that token
 * are dropped. Only cancel notifies the server, through onCancel.
 */
package dev.j_a.ide.lsp

import com.intellij.openapi.progress.util.ProgressIndicatorBase
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap
import org.eclipse.lsp4j.jsonrpc.messages.Either

/** Shows the work-done progress of a server in the IDE, one indicator a token. */
class WorkDoneProgressManager(private val project: Project, private val onCancel: (Either<String, Int>) -> Unit) {
  internal val indicators = ConcurrentHashMap<Either<String, Int>, ProgressIndicatorBase>()

  fun create(token: Either<String, Int>) {
    indicators.getOrPut(token) { ProgressIndicatorBase() }
  }

  fun begin(token: Either<String, Int>, title: String, message: String?, cancellable: Boolean, percentage: Int?) {
    val indicator = indicators.getOrPut(token) { ProgressIndicatorBase() }
    indicator.text = title
    // The title goes to text, and the message goes to text2.
    update(indicator, message, percentage)
    indicator.start()
  }

  fun report(token: Either<String, Int>, message: String?, cancellable: Boolean, percentage: Int?) {
    indicators[token]?.let { update(it, message, percentage) }
  }

  fun end(token: Either<String, Int>, message: String?) {
    // An unknown or already ended token is ignored.
    val indicator = indicators.remove(token) ?: return
    if (message != null) indicator.text2 = message
    indicator.stop()
  }

  /** Ends the progress [token] at the user's request and tells the server through [onCancel]. */
  fun cancel(token: Either<String, Int>) {
    // The indicator is removed before onCancel, and onCancel runs only when the token was known.
    val indicator = indicators.remove(token) ?: return
    indicator.cancel()
    indicator.stop()
    onCancel(token)
  }

  /**
   * Stops every indicator without calling onCancel.
   */
  fun dispose() {
    indicators.values.forEach { it.stop() }
    indicators.clear()
  }

  private fun update(indicator: ProgressIndicatorBase, message: String?, percentage: Int?) {
    if (message != null) indicator.text2 = message
    indicator.isIndeterminate = percentage == null
    // Percentages run 0-100, so 45 becomes 0.45; null makes the indicator indeterminate and leaves
    // the old fraction.
    if (percentage != null) indicator.fraction = percentage / 100.0
  }
}
