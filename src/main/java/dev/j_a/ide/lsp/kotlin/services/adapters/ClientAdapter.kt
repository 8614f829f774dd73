/*
 * Bridges lsp4j's callback-style LanguageClient to a client whose handlers suspend.
 * LanguageClientAdapter receives each server message and hands it to the ClientAdapter. Requests
 * that expect an answer run as a future started in the given scope. Diagnostics, shown messages
 * and log messages are launched in the scope without waiting. Telemetry, progress and trace are
 * called directly on the calling thread. Requests whose protocol answer is empty complete with
 * null once their handler returns.
 */
package dev.j_a.ide.lsp.kotlin.services.adapters

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.future.future
import kotlinx.coroutines.launch
import org.eclipse.lsp4j.ApplyWorkspaceEditParams
import org.eclipse.lsp4j.ApplyWorkspaceEditResponse
import org.eclipse.lsp4j.ConfigurationParams
import org.eclipse.lsp4j.LogTraceParams
import org.eclipse.lsp4j.MessageActionItem
import org.eclipse.lsp4j.MessageParams
import org.eclipse.lsp4j.ProgressParams
import org.eclipse.lsp4j.PublishDiagnosticsParams
import org.eclipse.lsp4j.RegistrationParams
import org.eclipse.lsp4j.ShowDocumentParams
import org.eclipse.lsp4j.ShowDocumentResult
import org.eclipse.lsp4j.ShowMessageRequestParams
import org.eclipse.lsp4j.UnregistrationParams
import org.eclipse.lsp4j.WorkDoneProgressCreateParams
import org.eclipse.lsp4j.WorkspaceFolder
import org.eclipse.lsp4j.services.LanguageClient

/** A language client whose handlers suspend. */
interface ClientAdapter {
  suspend fun registerCapabilities(params: RegistrationParams)
  suspend fun unregisterCapabilities(params: UnregistrationParams)
  suspend fun applyEdit(params: ApplyWorkspaceEditParams): ApplyWorkspaceEditResponse
  fun handleUnknownMessage(message: Any?)
  suspend fun publishDiagnostics(params: PublishDiagnosticsParams)
  suspend fun showMessage(params: MessageParams)
  suspend fun showMessageRequest(params: ShowMessageRequestParams): MessageActionItem?
  suspend fun showDocument(params: ShowDocumentParams): ShowDocumentResult
  suspend fun logMessage(message: MessageParams)
  suspend fun fetchWorkspaceFolders(): List<WorkspaceFolder>
  suspend fun fetchConfiguration(params: ConfigurationParams): List<Any?>
  suspend fun createWorkDoneProgress(params: WorkDoneProgressCreateParams)
  fun notifyProgress(params: ProgressParams)
  fun logTrace(params: LogTraceParams)
  suspend fun semanticTokensRefresh()
  suspend fun codeLensRefresh()
  suspend fun inlayHintRefresh()
  suspend fun inlayValueRefresh()
  suspend fun workspaceDiagnosticRefresh()
}

/** The lsp4j [LanguageClient] that hands each message of the server to a [ClientAdapter] in [scope]. */
class LanguageClientAdapter(private val adapter: ClientAdapter, private val scope: CoroutineScope) : LanguageClient {
  /**
   * Runs the handler as a coroutine in the scope and returns it as a future, which lsp4j uses as
   * the response; a handler that throws completes the future exceptionally instead of with an
   * answer.
   */
  private fun <R> answer(block: suspend () -> R): CompletableFuture<R> = scope.future { block() }

  /**
   * The handler returns Unit, so the block ends with null to produce the Void? result that an
   * empty answer needs.
   */
  override fun registerCapability(params: RegistrationParams): CompletableFuture<Void?> =
    answer { adapter.registerCapabilities(params); null }

  override fun unregisterCapability(params: UnregistrationParams): CompletableFuture<Void?> =
    answer { adapter.unregisterCapabilities(params); null }

  override fun applyEdit(params: ApplyWorkspaceEditParams) = answer { adapter.applyEdit(params) }
  /**
   * Telemetry has no handler of its own; it goes synchronously to the unknown-message handler.
   */
  override fun telemetryEvent(data: Any?) = adapter.handleUnknownMessage(data)
  /**
   * Notifications return to lsp4j at once while the handler runs later in the scope; a failure
   * there goes to the scope, not back to the server.
   */
  override fun publishDiagnostics(params: PublishDiagnosticsParams) { scope.launch { adapter.publishDiagnostics(params) } }
  override fun showMessage(params: MessageParams) { scope.launch { adapter.showMessage(params) } }
  override fun showMessageRequest(params: ShowMessageRequestParams) = answer { adapter.showMessageRequest(params) }
  override fun showDocument(params: ShowDocumentParams) = answer { adapter.showDocument(params) }
  override fun logMessage(message: MessageParams) { scope.launch { adapter.logMessage(message) } }
  override fun workspaceFolders() = answer { adapter.fetchWorkspaceFolders() }
  override fun configuration(params: ConfigurationParams) = answer { adapter.fetchConfiguration(params) }

  override fun createProgress(params: WorkDoneProgressCreateParams): CompletableFuture<Void?> =
    answer { adapter.createWorkDoneProgress(params); null }

  /**
   * Progress and trace run their handlers directly on the caller's thread rather than in the
   * scope.
   */
  override fun notifyProgress(params: ProgressParams) = adapter.notifyProgress(params)
  override fun logTrace(params: LogTraceParams) = adapter.logTrace(params)
  /**
   * Refresh requests are answered only after the handler has returned, so the server's future
   * completes once the refresh was handled.
   */
  override fun refreshSemanticTokens(): CompletableFuture<Void?> = answer { adapter.semanticTokensRefresh(); null }
  override fun refreshCodeLenses(): CompletableFuture<Void?> = answer { adapter.codeLensRefresh(); null }
  override fun refreshInlayHints(): CompletableFuture<Void?> = answer { adapter.inlayHintRefresh(); null }
  override fun refreshInlineValues(): CompletableFuture<Void?> = answer { adapter.inlayValueRefresh(); null }
  override fun refreshDiagnostics(): CompletableFuture<Void?> = answer { adapter.workspaceDiagnosticRefresh(); null }
}
