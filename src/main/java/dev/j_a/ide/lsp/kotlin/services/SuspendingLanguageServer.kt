/*
 * Wraps an lsp4j server proxy so that its requests can be awaited from coroutines. Each request
 * goes through invokeRequest, which starts the lsp4j call and awaits its future. The folding and
 * formatting helpers then cast the untyped answer to the expected list and turn a null answer into
 * an empty list. Both service getters return a fresh inner helper bound to the same proxy.
 */
package dev.j_a.ide.lsp.kotlin.services

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.future.await
import org.eclipse.lsp4j.DocumentFormattingParams
import org.eclipse.lsp4j.DocumentRangeFormattingParams
import org.eclipse.lsp4j.FoldingRange
import org.eclipse.lsp4j.FoldingRangeRequestParams
import org.eclipse.lsp4j.TextEdit
import org.eclipse.lsp4j.services.LanguageServer

/** An lsp4j server proxy whose requests suspend; null answers become empty lists. */
open class SuspendingLanguageServer<T : LanguageServer>(private val server: T) : ServiceCallSupport {
  fun languageServer(): T = server

  /**
   * Awaiting suspends rather than blocking, and cancelling the awaiting coroutine cancels the
   * lsp4j future as well.
   */
  override suspend fun invokeRequest(requestParam: Any?, call: () -> CompletableFuture<*>): Any? = call().await()

  fun foldingRangeService(): TextDocumentRequests = TextDocumentRequests()

  fun formattingService(): TextDocumentRequests = TextDocumentRequests()

  /** The document requests of the folding and formatting features. */
  inner class TextDocumentRequests {
    @Suppress("UNCHECKED_CAST")
    suspend fun foldingRange(params: FoldingRangeRequestParams): List<FoldingRange> =
      invokeRequest(params) { server.textDocumentService.foldingRange(params) } as List<FoldingRange>? ?: emptyList()

    suspend fun format(params: DocumentFormattingParams): MutableList<out TextEdit> =
      edits(invokeRequest(params) { server.textDocumentService.formatting(params) })

    suspend fun format(params: DocumentRangeFormattingParams): MutableList<out TextEdit> =
      edits(invokeRequest(params) { server.textDocumentService.rangeFormatting(params) })

    @Suppress("UNCHECKED_CAST")
    private fun edits(answer: Any?): MutableList<out TextEdit> = answer as MutableList<out TextEdit>? ?: mutableListOf()
  }
}
