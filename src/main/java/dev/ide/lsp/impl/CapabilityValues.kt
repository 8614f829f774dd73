package dev.ide.lsp.impl

import com.intellij.openapi.vfs.VirtualFile
import dev.j_a.ide.lsp.api.uri.DocumentUri
import org.eclipse.lsp4j.CompletionItemKind
import org.eclipse.lsp4j.DiagnosticTag
import org.eclipse.lsp4j.SymbolKind
import org.eclipse.lsp4j.SymbolTag
import org.eclipse.lsp4j.WorkspaceFolder

/** The value sets that the client declares in full. */
object CapabilityValues {
  @JvmField val symbolKinds: List<SymbolKind> = SymbolKind.entries
  @JvmField val completionItemKinds: List<CompletionItemKind> = CompletionItemKind.entries
  @JvmField val symbolTags: List<SymbolTag> = SymbolTag.entries
  @JvmField val diagnosticTags: List<DiagnosticTag> = DiagnosticTag.entries
}

/** The workspace folder of a folder. */
fun VirtualFile.toLsp4j(): WorkspaceFolder = WorkspaceFolder(DocumentUri.of(this).uri, name)
