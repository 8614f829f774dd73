package dev.j_a.ide.lsp.api.client

import com.intellij.util.messages.Topic
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.uri.DocumentUri
import org.eclipse.lsp4j.PublishDiagnosticsParams

/** Told of the diagnostics that a server pushes. */
interface LanguageServerPushDiagnosticsListener {
  fun receivedPushDiagnostics(configuration: LanguageServerConfiguration<*>, params: PublishDiagnosticsParams) {}
  fun afterReceivedPushDiagnostics(configuration: LanguageServerConfiguration<*>, params: PublishDiagnosticsParams) {}

  companion object {
    @JvmField val TOPIC = Topic(LanguageServerPushDiagnosticsListener::class.java)
  }
}

/** Told when a server asks the editors to refresh a part, for all documents or for one. */
interface LanguageServerRefreshListener {
  fun refreshRequested(configuration: LanguageServerConfiguration<*>, reason: EditorRefreshReason, uri: DocumentUri?) {}
  fun afterRefreshRequested(configuration: LanguageServerConfiguration<*>, reason: EditorRefreshReason, uri: DocumentUri?) {}

  enum class EditorRefreshReason {
    TextDocumentPushDiagnostics, SemanticTokens, CodeLenses, InlayHints, InlayValues, WorkspaceDiagnostics
  }

  companion object {
    @JvmField val TOPIC = Topic(LanguageServerRefreshListener::class.java)
  }
}
