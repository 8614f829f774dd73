/*
 * Builds IDE fold regions from the LSP foldingRange answers of every running server that supports
 * the feature for the file on both the server and the client side. One request is built once and
 * sent to each server in turn, and the calling thread blocks until all have answered. Line and
 * character positions are turned into document offsets with each server's own position encoding.
 * The regions from all servers are concatenated.
 */
package dev.editor.ide.lsp.features.folding

import com.intellij.lang.ASTNode
import com.intellij.lang.folding.FoldingBuilderEx
import com.intellij.lang.folding.FoldingDescriptor
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.clientCapabilities.ClientFeatures
import dev.j_a.ide.lsp.api.serverCapabilities.ServerFeatures
import dev.j_a.ide.lsp.api.uri.DocumentUri
import kotlinx.coroutines.runBlocking
import org.eclipse.lsp4j.FoldingRangeRequestParams
import org.eclipse.lsp4j.Position

/** Folds the ranges that the file's language servers report. */
class LanguageServerFoldingBuilder : FoldingBuilderEx(), DumbAware {
    override fun buildFoldRegions(root: PsiElement, document: Document, quick: Boolean): Array<FoldingDescriptor> {
        // A PSI file without a virtual file yields no folds.
        val file = root.containingFile.virtualFile ?: return emptyArray()
        val configurations = LanguageServerManager.getInstance(root.project).findServerConfigurations {
            it.isSupported(file, ServerFeatures.TextDocument.foldingRange, ClientFeatures.TextDocument.foldingRange)
        }
        // The same request object is reused for every server.
        val request = FoldingRangeRequest(FoldingRangeRequestParams(DocumentUri.of(file).asIdentifier()))
        // runBlocking holds the calling thread while the servers are asked one after another.
        return runBlocking {
            configurations.flatMap { configuration ->
                // a missing character means the end of the line
                fun offset(line: Int, character: Int?) =
                    character?.let { configuration.positionEncoding.positionToOffset(document, Position(line, it)) }
                        ?: document.getLineEndOffset(line)
                configuration.session.invokeWithResult { request(it) }.mapNotNull { range ->
                    val start = offset(range.startLine, range.startCharacter)
                    val end = offset(range.endLine, range.endCharacter)
                    if (start < end) FoldingDescriptor(root.node, TextRange(start, end), null, range.collapsedText ?: PLACEHOLDER) else null
                }
            }
        }.toTypedArray()
    }

    override fun getPlaceholderText(node: ASTNode): String = PLACEHOLDER

    /**
     * Server folds are never collapsed when a file opens.
     */
    override fun isCollapsedByDefault(node: ASTNode): Boolean = false

    private companion object {
        const val PLACEHOLDER = "..."
    }
}
