/*
 * Bundles a target document, an optional range and formatting options, then sends them to a
 * language server's formatting service and returns the server's text edits.
 */
package dev.editor.ide.lsp.features.formatting

import dev.j_a.ide.lsp.api.uri.DocumentUri
import dev.j_a.ide.lsp.kotlin.services.SuspendingLanguageServer
import org.eclipse.lsp4j.DocumentFormattingParams
import org.eclipse.lsp4j.DocumentRangeFormattingParams
import org.eclipse.lsp4j.FormattingOptions
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.TextEdit
import org.eclipse.lsp4j.services.LanguageServer

/**
 * All inputs are fixed at construction, so invoke needs only a server.
 */
internal class FormatRequest(
    private val range: Range?,
    private val document: DocumentUri,
    private val options: FormattingOptions,
) {
    // Formats only the given range when one is set, otherwise the whole document.
    suspend operator fun invoke(server: SuspendingLanguageServer<out LanguageServer>): MutableList<out TextEdit> =
        if (range != null) {
            // Both branches convert the URI with asIdentifier and pass the same options; only the
            // params type and the range differ.
            server.formattingService().format(DocumentRangeFormattingParams(document.asIdentifier(), options, range))
        } else {
            server.formattingService().format(DocumentFormattingParams(document.asIdentifier(), options))
        }
}
