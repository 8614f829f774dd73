/*
 * Tests the folding builder, the formatting service and the renamer factory against an in-process
 * test server. Each test registers the same server as running for a project in a temporary folder,
 * with client capabilities for folding and both kinds of formatting. Only the server capabilities
 * vary between tests. The server's answers are fixed: two folding ranges, one insert at the
 * document start that echoes the tab size, and a replacement of the requested range by B.
 */
package dev.editor.ide.lsp.features

import com.intellij.formatting.service.FormattingContext
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import dev.editor.ide.lsp.features.folding.LanguageServerFoldingBuilder
import dev.editor.ide.lsp.features.formatting.LanguageServerFormattingService
import dev.j_a.ide.lsp.TestServer
import dev.j_a.ide.lsp.features.rename.LanguageServerRenamerFactory
import dev.j_a.ide.lsp.registerRunning
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.ClientCapabilities
import org.eclipse.lsp4j.DocumentFormattingParams
import org.eclipse.lsp4j.DocumentRangeFormattingParams
import org.eclipse.lsp4j.FoldingRange
import org.eclipse.lsp4j.FoldingRangeCapabilities
import org.eclipse.lsp4j.FoldingRangeRequestParams
import org.eclipse.lsp4j.FormattingCapabilities
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.RangeFormattingCapabilities
import org.eclipse.lsp4j.ServerCapabilities
import org.eclipse.lsp4j.TextDocumentClientCapabilities
import org.eclipse.lsp4j.TextEdit
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class FeaturesTest {
  @TempDir
  lateinit var folder: Path

  /**
   * Lazy because JUnit injects the temporary folder only after the instance is created.
   */
  private val project by lazy { Project(folder.toString()) }
  private val file by lazy { PsiFile(project, VirtualFile(folder.resolve("a.txt"))) }
  private val server = object : TestServer() {
    override fun foldingRange(params: FoldingRangeRequestParams) = CompletableFuture.completedFuture(listOf(
      FoldingRange(0, 2).apply { collapsedText = "{...}" },
      FoldingRange(2, 3).apply { startCharacter = 1; endCharacter = 2 },
    ))

    override fun formatting(params: DocumentFormattingParams) =
      CompletableFuture.completedFuture(listOf(TextEdit(Range(Position(0, 0), Position(0, 0)), "// tab ${params.options.tabSize}\n")))

    override fun rangeFormatting(params: DocumentRangeFormattingParams) =
      CompletableFuture.completedFuture(listOf(TextEdit(params.range, "B")))
  }

  private fun register(capabilities: ServerCapabilities) = registerRunning(
    project, server, capabilities,
    ClientCapabilities(null, TextDocumentClientCapabilities().apply {
      foldingRange = FoldingRangeCapabilities()
      formatting = FormattingCapabilities()
      rangeFormatting = RangeFormattingCapabilities()
    }, null),
  )

  @Test
  fun `the folding builder folds the server's ranges, to the line end where a character is missing`() {
    register(ServerCapabilities().apply { foldingRangeProvider = Either.forLeft(true) })
    val document = Document("a {\n b\n}\nxyz")
    val folds = LanguageServerFoldingBuilder().buildFoldRegions(file, document, false)
    assertEquals(listOf(TextRange(3, 8) to "{...}", TextRange(8, 11) to "..."), folds.map { it.range to it.placeholderText })
  }

  @Test
  fun `the formatting service formats the whole document, or the range it is given`() {
    register(ServerCapabilities().apply {
      documentFormattingProvider = Either.forLeft(true)
      documentRangeFormattingProvider = Either.forLeft(true)
    })
    val service = LanguageServerFormattingService()
    val document = Document("a\nb\n")
    service.formatDocument(document, listOf(TextRange(0, 4)), FormattingContext(file))
    // The whole-document range leads to a formatting request, whose edit inserts the server's line
    // at offset 0 with the tab size 4 that the service sends.
    assertEquals("// tab 4\na\nb\n", document.text)
    // After the 9-character insert, offset 11 is the b, so this range goes out as a range request
    // and the server replaces that one character with B.
    service.formatDocument(document, listOf(TextRange(11, 12)), FormattingContext(file))
    assertEquals("// tab 4\na\nB\n", document.text)
  }

  @Test
  fun `no renamer is offered where no running server can rename the file`() {
    // Only folding is provided, so the rename check fails and the factory must return no renamer.
    register(ServerCapabilities().apply { foldingRangeProvider = Either.forLeft(true) })
    // The context answers by key name for the two keys the factory reads, and null for any other.
    val context = DataContext { mapOf(CommonDataKeys.PROJECT.name to project, CommonDataKeys.VIRTUAL_FILE.name to file.virtualFile)[it] }
    assertEquals(emptyList<Any>(), LanguageServerRenamerFactory().createRenamers(context).toList())
  }
}
