/*
 * Bridges the IDE's asynchronous formatting to LSP formatting and rangeFormatting.
 * createFormattingTask works on a copy of the request text and asks for range formatting only when
 * the first requested range is a strict part of the text. It then picks the first running server
 * that supports the needed server and client feature pair. The task sends the request, applies the
 * returned edits to the copy, and hands the text back through onTextReady, or reports the error
 * through onError.
 */
package dev.editor.ide.lsp.features.formatting

import com.intellij.application.options.CodeStyle
import com.intellij.formatting.service.AsyncDocumentFormattingService
import com.intellij.formatting.service.AsyncFormattingRequest
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import dev.ide.lsp.impl.WorkspaceEditApplier
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.clientCapabilities.ClientFeatures
import dev.j_a.ide.lsp.api.serverCapabilities.ServerFeatures
import dev.j_a.ide.lsp.api.uri.DocumentUri
import kotlinx.coroutines.runBlocking
import org.eclipse.lsp4j.FormattingOptions
import org.eclipse.lsp4j.Range

/** Formats a document, or a range of it, through the first of the file's language servers that can. */
class LanguageServerFormattingService : AsyncDocumentFormattingService() {
    /**
     * Checks whole-document formatting only, so a server that offers rangeFormatting alone makes
     * this false.
     */
    override fun canFormat(file: PsiFile): Boolean = findConfiguration(file, ranged = false) != null

    override fun createFormattingTask(formattingRequest: AsyncFormattingRequest): FormattingTask? {
        val file = formattingRequest.context.containingFile
        val virtualFile = file.virtualFile ?: return null
        // Edits are applied to a new document built from the request text, not to the editor's
        // document.
        val document = Document(formattingRequest.documentText)
        // Only the first range is used, and a range that spans the whole text counts as no range.
        // With a text of length 120, range 0-120 asks for formatting, while 10-40 asks for
        // rangeFormatting.
        val range = formattingRequest.formattingRanges.firstOrNull()?.takeIf { it != TextRange(0, document.textLength) }
        // No server for the needed feature means no task.
        val configuration = findConfiguration(file, ranged = range != null) ?: return null
        val encoding = configuration.positionEncoding
        // Offsets become positions with the server's encoding; the edits are read back with the
        // same encoding at the apply step.
        val lspRange = range?.let { Range(encoding.offsetToPosition(document, it.startOffset), encoding.offsetToPosition(document, it.endOffset)) }
        val indentOptions = CodeStyle.getIndentOptions(file)
        // insertSpaces is the inverse of the code style's tab setting.
        val options = FormattingOptions(indentOptions.TAB_SIZE, !indentOptions.USE_TAB_CHARACTER)
        val request = FormatRequest(lspRange, DocumentUri.of(virtualFile), options)
        return object : FormattingTask {
            override fun run() {
                try {
                    // Blocks the task's thread until the server answers.
                    val edits = runBlocking { configuration.session.invokeWithResult { request(it) } }
                    WorkspaceEditApplier.applyTextEdits(encoding, document, edits)
                    formattingRequest.onTextReady(document.text)
                } catch (e: Exception) {
                    // Every exception is reported, falling back to toString when it has no
                    // message.
                    formattingRequest.onError("Formatting failed", e.message ?: e.toString())
                }
            }

            // Returning false means the task cannot be cancelled once it has been created.
            override fun cancel(): Boolean = false
        }
    }

    private fun findConfiguration(file: PsiFile, ranged: Boolean): LanguageServerConfiguration<*>? {
        val virtualFile = file.virtualFile ?: return null
        val (serverFeature, clientFeature) = if (ranged) {
            ServerFeatures.TextDocument.rangeFormatting to ClientFeatures.TextDocument.rangeFormatting
        } else {
            ServerFeatures.TextDocument.formatting to ClientFeatures.TextDocument.formatting
        }
        // When several servers qualify, the first in handle order wins.
        return LanguageServerManager.getInstance(file.project)
            .findServerConfigurations { it.isSupported(virtualFile, serverFeature, clientFeature) }
            .firstOrNull()
    }
}
