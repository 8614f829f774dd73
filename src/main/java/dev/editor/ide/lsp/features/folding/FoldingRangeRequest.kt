/*
 * Holds the folding-range parameters given at construction and, when invoked, forwards them to the
 * given server's folding-range service.
 */
package dev.editor.ide.lsp.features.folding

import dev.j_a.ide.lsp.kotlin.services.SuspendingLanguageServer
import org.eclipse.lsp4j.FoldingRange
import org.eclipse.lsp4j.FoldingRangeRequestParams
import org.eclipse.lsp4j.services.LanguageServer

internal class FoldingRangeRequest(private val params: FoldingRangeRequestParams) {
    /**
     * Suspends until the server answers and returns its list as is.
     */
    suspend operator fun invoke(server: SuspendingLanguageServer<out LanguageServer>): List<FoldingRange> =
        server.foldingRangeService().foldingRange(params)
}
